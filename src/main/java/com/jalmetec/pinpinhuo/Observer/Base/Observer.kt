/*
 * Event callbacks for a list of T; each has an empty default, so implementers override only what
 * they need.
 */
package com.jalmetec.pinpinhuo.Observer.Base

import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

interface Observer<T> {
    fun addItem(t: T)  {}
    fun addItem(t: List<T>?)  {}
    fun loadErrorInfo(failureInfo: FailureInfoModel?) {}
    fun loadAll() {}
    fun remover(t: T) {}
    fun update(t: T) {}

    fun otherInfo(msg: String, isSucess: Boolean) {}
}
