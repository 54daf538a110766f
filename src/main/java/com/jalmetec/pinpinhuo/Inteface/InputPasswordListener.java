/*
 * Callback given the dialog and the entered password on confirm.
 */
package com.jalmetec.pinpinhuo.Inteface;

import android.app.Dialog;

/**
 * 输入密码确认的回调监听
 */

public interface InputPasswordListener {
    void onBack(Dialog dialog, String password);
}
