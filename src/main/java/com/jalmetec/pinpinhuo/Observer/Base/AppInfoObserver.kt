/*
 * Callback for home-screen task and order counts; the empty default body makes overriding
 * optional.
 */
package com.jalmetec.pinpinhuo.Observer.Base

interface AppInfoObserver {
    fun homeTaskNumUpdate(taskNum: Int, getOrderNum: Int) {}
}
