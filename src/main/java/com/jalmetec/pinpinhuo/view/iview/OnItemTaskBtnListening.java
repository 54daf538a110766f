/*
 * Callbacks for task item buttons, passing the item index or a phone number.
 */
package com.jalmetec.pinpinhuo.view.iview;

public interface OnItemTaskBtnListening {
    void onCancel(int index);
    void onContact(String phone);
    void showDetail(int index);
    void onDetermine(int index);
    void onReported(int index);
}
