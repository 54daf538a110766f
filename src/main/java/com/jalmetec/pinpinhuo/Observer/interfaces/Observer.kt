/*
 * Generic list and item callbacks with empty bodies, so implementers override only the events they
 * handle, network failures included.
 */
package com.jalmetec.pinpinhuo.Observer.interfaces

import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

interface Observer<T> {
    fun update(t:T){}
    fun addItem(t:T){}
    fun addItem(t:List<T>?){}

    fun loadAll(){}

    fun remover(t:T){}

    fun otherInfo(msg:String,flag:Boolean){}

    /**
     * 网络失败错误
     */
    fun loadErrorInfo(failureInfo: FailureInfoModel?){}

}
