/*
 * Keeps an ordered list of observers that allows duplicates; subclasses notify them through
 * getObserverList.
 */
package com.jalmetec.pinpinhuo.Observer.Base

open class BaseObservers<T> {

    private val observerList: MutableList<Observer<T>> = ArrayList()

    fun attach(ob: Observer<T>) {
        this.observerList.add(ob)
    }

    protected fun getObserverList() = this.observerList

    fun removeObserver(ob: Observer<T>) {
        this.observerList.remove(ob)
    }
}
