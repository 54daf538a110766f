/*
 * Holds Observer<T> listeners for subclasses to notify via getObserverList; duplicates are kept,
 * and remove drops one occurrence.
 */
package com.jalmetec.pinpinhuo.Observer.interfaces

open class BaseObservers<T> {
    private val observerList = mutableListOf<Observer<T>>()

    protected fun getObserverList() = observerList

    fun attach(ob: Observer<T>) {
        observerList.add(ob)
    }

    fun removeObserver(ob: Observer<T>) {
        observerList.remove(ob)
    }
}
