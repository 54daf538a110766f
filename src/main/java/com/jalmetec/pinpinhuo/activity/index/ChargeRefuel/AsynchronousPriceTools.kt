/*
 * Fetches electricity and service prices for KuaiDian items, with at most mRequestMax HTTP
 * requests running at once, and writes each result into the TextView bound to that item.
 * putFirshTask binds a view, moves its item to the queue head and tries to start it. Each finished
 * request frees a slot, and nextTask then starts the first queued item not marked failed. The
 * queue, the view table and the counter are shared by all callers.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.widget.TextView
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.entity.KuaiDian
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import java.util.LinkedHashMap
import java.util.LinkedList
import okhttp3.Call

object AsynchronousPriceTools {
    var mTaskList = LinkedList<KuaiDian>()
    var mTable: MutableMap<KuaiDian, TextView?> = LinkedHashMap()
    var mRequestExecuting = 0
    // Upper bound on price requests running at the same time
    var mRequestMax = 3
    var mCallTable: MutableMap<KuaiDian, Call?> = LinkedHashMap()
    // Failed tasks wait in the queue until their view asks for them again
    private val mFailedTasks = HashSet<KuaiDian>()
    /**
     * Setting the view's tag to the item lets a late response write only into a view that still
     * shows this item.
     */
    fun putFirshTask(tvShow: TextView?, t: KuaiDian) {
        mFailedTasks.remove(t)
        if (mTaskList.contains(t))
            mTaskList.remove(t)
        mTaskList.addFirst(t)
        mTable[t] = tvShow
        tvShow?.text = "加载中"
        tvShow?.tag = t
        request(tvShow, t)
    }


    fun request(tvShow: TextView?, t: KuaiDian) {
        // With three requests already running, nothing starts and the item stays at the queue head
        // until a callback calls nextTask.
        if (mRequestExecuting < mRequestMax) {
            val connectorId = t.findPriceConnectorID
            val call = HttpHelp.findPeriodFee(connectorId, object : IHttpCallback {
                override fun onSucess(base: BaseModel?) {
                    mRequestExecuting--
                    base?.data = base?.getString("data")
                    t.electricityFee2 = base?.getString("elecPrice") ?: ""
                    t.serviceFee2 = base?.getString("sevicePrice") ?: ""
                    // Skips the write when the view has since been bound to another item.
                    if (tvShow?.tag == t) {
                        tvShow?.text = "电费：" + t.electricityFee2 + "元/度 服务费：" + t.serviceFee2 + "元/度"
                    }
                    nextTask()
                }

                override fun onFailure(failureInfo: FailureInfoModel?) {
                    mRequestExecuting--
                    mFailedTasks.add(t)
                    nextTask()
                    // Re-queue the failed task at the end so it is retried when its view asks again
                    mTaskList.addLast(t)
                    mTable[t] = tvShow
                }

            })
            mCallTable[t] = call
            mTaskList.remove(t)
            mTable.remove(t)
            mRequestExecuting++
        }
    }

    fun nextTask() {
        if (mTaskList.size > 0) {
            // Returns without starting anything when every queued item is marked failed.
            val t = mTaskList.firstOrNull { it !in mFailedTasks } ?: return
            val tvShow = mTable[t]
            request(tvShow, t)
        }
    }

    fun clearTask() {
        // Cancels calls in flight but leaves the queue and mRequestExecuting unchanged.
        mCallTable.values.forEach {
            it?.cancel()
        }
        mCallTable.clear()
    }
}
