/*
 * Callback that receives the submitted input items, keyed by string.
 */
package com.jalmetec.pinpinhuo.Inteface;

import com.jalmetec.pinpinhuo.entity.InputItem;

import java.util.Map;

/**
 * 通用的输入确认提交
 */

public interface InputInfoConfirmLinstener {

    void confirmListener(Map<String, InputItem> infoItems);
}
