package com.jalmetec.pinpinhuo.Observer.interfaces

/**
 * Every callback has an empty default body, so implementers override only what they need.
 */
interface AppInfoObserver {

    /**
     * 接取任务数量刷新
     * @param taskNum Int
     */
    fun homeTaskNumUpdate(taskNum:Int,getOrderNum:Int) {}
}
