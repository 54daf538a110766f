/*
 * Fans out charging events from one shared, lazily created instance to every attached
 * ChargingObserver, in the order they were attached.
 */
package com.jalmetec.pinpinhuo.Observer

import com.jalmetec.pinpinhuo.Observer.interfaces.ChargingObserver
import com.jalmetec.pinpinhuo.entity.ChargingInfo

class ChargingObservers {
  private val observersList :MutableList<ChargingObserver> = mutableListOf()

  companion object {
    @get:JvmName("instanceValue")
    val instance: ChargingObservers by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
      ChargingObservers()
    }
    @JvmStatic fun getInstance() = instance
  }

  fun notifInfoUpdate(chargingInfo: ChargingInfo){
    for (ob in observersList){
      ob.infoUpdate(chargingInfo)
    }
  }

  /**
   * msg may be null and is handed to each observer unchanged.
   */
  fun notifOver(msg:String?){
    for (ob in observersList){
      ob.over(msg)
    }
  }

  fun findChargingTask(){
    for (ob in observersList){
      ob.findChargingTask()
    }
  }

   /**
    * Skips an observer already in the list, so attaching it twice still delivers each event to it
    * once.
    */
   fun attach(ob: ChargingObserver){
    if(!observersList.contains(ob))
      observersList.add(ob)
  }

   fun removeAttach(ob: ChargingObserver){
    observersList.remove(ob)
  }

}
