/*
 * Keeps the login session in the private "user" preferences as an account string and the login
 * info as JSON. The login info is also cached in memory and read back from JSON on the first
 * getUserInfo after the process starts. Logging out removes only the login info and clears both
 * in-memory fields, so the last account survives.
 */
package com.jalmetec.pinpinhuo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.jalmetec.pinpinhuo.Base.MyApplication;
import com.jalmetec.pinpinhuo.entity.LoginInfo;
import com.jalmetec.pinpinhuo.entity.UserInfo;
import com.jalmetec.pinpinhuo.tools.Http.EmptyHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;

/**
 * The login session, kept in SharedPreferences: the last account and the logged-in user.
 */
public class UserUtils {
    public static UserInfo mUserInfo;
    private static LoginInfo loginInfo;

    private static SharedPreferences prefs() {
        return MyApplication.Companion.getApp().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static String getAccount() {
        return prefs().getString("account", null);
    }

    public static LoginInfo getUserInfo() {
        // If nothing is stored, the cache stays null and the preferences are read again on the
        // next call.
        if (loginInfo == null) {
            String json = prefs().getString("loginInfo", null);
            if (json != null) loginInfo = JSON.parseObject(json, LoginInfo.class);
        }
        return loginInfo;
    }

    public static void setUserInfo(LoginInfo info, String account) {
        loginInfo = info;
        // The field is set before the asynchronous apply, so getUserInfo returns the new info at
        // once.
        prefs().edit().putString("account", account).putString("loginInfo", JSON.toJSONString(info)).apply();
    }

    /**
     * Clears the session; with tellServer the server is asked to log out first.
     */
    public static void outlogin(Context context, boolean tellServer) {
        // The server call is made only when a session exists, and the local session is cleared
        // whatever the server answers.
        if (tellServer && getUserInfo() != null) HttpHelp.INSTANCE.logout(new EmptyHttpCallback());
        loginInfo = null;
        mUserInfo = null;
        // The account key stays, so getAccount still returns the last account after logout.
        prefs().edit().remove("loginInfo").apply();
    }
}
