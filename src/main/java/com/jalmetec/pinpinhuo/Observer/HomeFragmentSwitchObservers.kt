/*
 * Broadcasts home page switch requests to every attached HomeFragmentSwitchObserver through one
 * shared instance; the two showFragmentPage overloads differ only in whether a parent index comes
 * with the child index.
 */
package com.jalmetec.pinpinhuo.Observer

import com.jalmetec.pinpinhuo.Observer.interfaces.HomeFragmentSwitchObserver

class HomeFragmentSwitchObservers {
  private val observersList :MutableList<HomeFragmentSwitchObserver> = mutableListOf()

  companion object {
    @get:JvmName("instanceValue")
    val instance: HomeFragmentSwitchObservers by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
      HomeFragmentSwitchObservers()
    }
    @JvmStatic fun getInstance() = instance
  }

  fun showFragmentPage(fatherIndex:Int, childIndex:Int){
    for (ob in observersList){
      ob.showFragmentPage(fatherIndex, childIndex)
    }
  }

  fun showFragmentPage(childIndex:Int){
    for (ob in observersList){
      ob.showFragmentPage(childIndex)
    }
  }

  /**
   * Duplicate attaches are ignored, so each observer gets one call per request.
   */
  fun attach(ob: HomeFragmentSwitchObserver){
    if(!observersList.contains(ob))
      observersList.add(ob)
  }

  fun removeAttach(ob: HomeFragmentSwitchObserver){
    observersList.remove(ob)
  }
}
