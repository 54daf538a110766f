/*
 * Charging callbacks with empty defaults; findChargingTask returns 0 unless overridden.
 */
package com.jalmetec.pinpinhuo.Observer.interfaces

import com.jalmetec.pinpinhuo.entity.ChargingInfo

interface ChargingObserver {
    fun over(msg:String?){}

    fun infoUpdate(chargingInfo: ChargingInfo){}

    fun findChargingTask():Int= 0
}
