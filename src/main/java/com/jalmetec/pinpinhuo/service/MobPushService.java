package com.jalmetec.pinpinhuo.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

/** Registers the app's MobPush receiver: opening a push notification brings up the app. */
public class MobPushService implements MobPushReceiver {
    private final Application application;

    public MobPushService(Application application) {
        this.application = application;
        MobPush.addPushReceiver(this);
    }

    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (launch != null) application.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
    }

    @Override
    public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
    }

    @Override
    public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
    }

    @Override
    public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
    }
}
