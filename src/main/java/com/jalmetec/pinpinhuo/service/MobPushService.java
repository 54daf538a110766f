package com.jalmetec.pinpinhuo.service;

import android.app.Application;

/**
 * The app's MobPush hook, created by MyApplication. Tags go through MobPush itself; its stand-in has no
 * receiver to register, since no push can reach this app.
 */
public class MobPushService {
    public MobPushService(Application application) {
    }
}
