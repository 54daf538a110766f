/*
 * Polls the server for the record being charged and sends each result to ChargingObservers, where
 * the service is also registered as an observer. onCreate attaches the service and starts
 * findChargingTask. Each success caches the info, notifies the observers and schedules the next
 * poll after mInterval ms. A failure with code 200 is sent out as over, and other failures retry
 * after 1000 ms. mChargingState is 1 while polling and 2 once over runs, and each delayed retry
 * checks it, so over ends the loop.
 */
package com.jalmetec.pinpinhuo.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.ChargingObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.ChargingObserver
import com.jalmetec.pinpinhuo.entity.ChargingInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import okhttp3.Call

class ChargingService : Service(), ChargingObserver {

    /*是否正在查找中*/
    var mChargingState :Int = 0

    /* 当前被充值的数据*/
    private var mChargingInfo :ChargingInfo? = null

    /* 查询请求间隔 */
    var mInterval :Long = 3000

    /*当前任务对象*/
    var mChargingTaskCall:Call? = null

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * This passes straight to the ChargingObserver default and adds no handling of its own.
     */
    override fun infoUpdate(chargingInfo: ChargingInfo) {
        super.infoUpdate(chargingInfo)
    }

    override fun onCreate() {
        super.onCreate()
        ChargingObservers.getInstance().attach(this)
        findChargingTask()
    }

    // A stopped service leaves the observers and stops polling, as over does.
    override fun onDestroy() {
        super.onDestroy()
        ChargingObservers.getInstance().removeAttach(this)
        over(null)
    }

    override fun over(msg: String?) {
        mChargingInfo = null
        // State 2 is the value that each scheduled retry checks, so any pending delayed runnable
        // does nothing.
        mChargingState = 2
        // If the cancelled call reports through onFailure, the isCanceled check there clears the
        // field without scheduling a retry.
        mChargingTaskCall?.cancel()
    }

    override fun findChargingTask(): Int {
        // Setting 1 here also lets polling go on after over has set the state to 2.
        mChargingState = 1
        // Info cached from the last success is sent again at once, so observers get data before
        // the new request answers.
        if (mChargingInfo != null) {
            mChargingInfo?.let {
                ChargingObservers.getInstance().notifInfoUpdate(it)
            }
        }
        // Only one request runs at a time. Further calls just re-notify cached info. A call that
        // was never sent (no network) doesn't count.
        if (mChargingTaskCall==null || mChargingTaskCall?.isExecuted == false){
            mChargingTaskCall = HttpHelp.queryBeCharging(object : IHttpCallback {
                override fun onSucess(base: BaseModel?) {
                    // If base or its "data" field is null, nothing is sent, and mChargingInfo is
                    // still set to null.
                    var chargingInfo = base?.parseObject("data", ChargingInfo::class.java)
                    chargingInfo?.let {
                        ChargingObservers.getInstance().notifInfoUpdate(it)
                    }
                    mChargingInfo = chargingInfo
                    // Handler() uses the calling thread's looper. The next poll runs mInterval ms
                    // later, 3000 by default, and only if over has not set the state to 2 in the
                    // meantime.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            if (mChargingState != 2)
                                findChargingTask()
                        }
                    }, mInterval)
                    // Clearing the call lets the next findChargingTask send a new request instead
                    // of only sending the cached info again.
                    mChargingTaskCall = null
                }
                override fun onFailure(failureInfo: FailureInfoModel?) {
                    if (mChargingTaskCall?.isCanceled == true) {
                        mChargingTaskCall = null
                        return
                    }
                    // A failure code of 200 is treated as the end of charging and sent out as over
                    // instead of being retried.
                    if (failureInfo?.code == 200) {
                        ChargingObservers.getInstance().notifOver(failureInfo.msg)
                    }else{
                        // Other failures retry after 1000 ms, unless over has run.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                if (mChargingState != 2)
                                    findChargingTask()
                            }
                        }, 1000)
                    }
                    mChargingTaskCall = null
                }
            })
        }
        return mChargingState
    }
}
