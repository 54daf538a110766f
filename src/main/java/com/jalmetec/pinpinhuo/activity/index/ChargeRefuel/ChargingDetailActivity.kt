/*
 * Shows the live state of a charging session and lets the user end it. The activity registers with
 * the shared ChargingObservers instance, asks it to look up the current task, and redraws whenever
 * infoUpdate delivers a ChargingInfo. That latest info is cached and later supplies the connector
 * and sequence ids for the stop request. A successful stop is broadcast through notifOver, over()
 * shows a closing dialog, and the registration made in onCreate is removed in onDestroy.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.ChargingObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.ChargingObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.ChargingInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.dialog.AskDialog

import java.util.Date

class ChargingDetailActivity : BaseActivity(), ChargingObserver {
    var mChargingInfo: ChargingInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charging_detail)
        setTranslucentStatus()
        initHead()
        // Placeholder shown until the first infoUpdate replaces it with a mapped status.
        findViewById<TextView>(R.id.state).text = "加载充电信息中"
        // Attach before findChargingTask so any update that lookup notifies reaches this activity.
        ChargingObservers.getInstance().attach(this)
        ChargingObservers.getInstance().findChargingTask()

        findViewById<TextView>(R.id.overBtn).setOnClickListener {
            stopChargingTask()
        }
    }

    private fun stopChargingTask() {
        showLoding("正在结束充电")
        // Both ids stay null if the button is pressed before any infoUpdate has arrived, and they
        // are passed on unchanged.
        val connectorID = mChargingInfo?.kuaiDianOrder?.connectorID
        val startChargeSeq = mChargingInfo?.kuaiDianOrder?.startChargeSeq

        HttpHelp.queryStopCharge(connectorID, startChargeSeq, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                showSucess("取消成功")
                // Broadcasts the end to every attached observer rather than closing this screen
                // directly.
                ChargingObservers.getInstance().notifOver("已取消充电")
                dismissLoding()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                showError(failureInfo?.msg ?: "结束失败请重试")
                dismissLoding()
            }
        })
    }

    private fun initHead() {
        //去除默认Bar
        supportActionBar?.hide()

        findViewById<ImageView>(R.id.back).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        val drawable = findViewById<ImageView>(R.id.back).drawable
        DrawableCompat.setTint(drawable, getColorInt(R.color.font_color_black))
        findViewById<TextView>(R.id.title).text = "充电信息"
        findViewById<TextView>(R.id.title).setTextColor(getColorInt(R.color.font_color_black))
    }


    override fun over(msg: String?) {
        AskDialog(this).title("充电结束").content(msg ?: "")
                .dismissClearBtn()
                .clickDetermine { dialog, view ->
                    dialog.dismiss()
                    finish()
                }.show()
    }

    override fun infoUpdate(chargingInfo: ChargingInfo) {
        // Cached so stopChargingTask can read the current order ids.
        mChargingInfo = chargingInfo
        findViewById<TextView>(R.id.totalMoney).text = chargingInfo.kuaiDianOrder?.totalMoney ?: "-"
        findViewById<TextView>(R.id.totalTime).text = "${getTime(chargingInfo)}"
        findViewById<TextView>(R.id.totalSoc).text = chargingInfo.kuaiDianOrder?.totalPower ?: "-"
        findViewById<TextView>(R.id.soc).text = "${chargingInfo.kuaiDianOrder?.soc ?: "-"}%"

        //充电状态 1：正在启动充电 2：正在充电 3：充电已停止 4：充电结束
        findViewById<TextView>(R.id.state).text =
                when (chargingInfo.kuaiDianOrder?.startChargeSeqStat) {
                    "1" -> "正在启动充电"
                    "2" -> "正在充电"
                    "3" -> "充电已停止"
                    "4" -> "已结束充电"
                    else -> "未知状态"
                }

        // The percentage is hidden rather than removed while there is no money total, so the
        // layout keeps its space. For example, totalMoney "" hides it and "12.5" shows it.
        if (chargingInfo.kuaiDianOrder?.totalMoney.isNullOrEmpty()) {
            findViewById<TextView>(R.id.soc).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.soc).visibility = View.VISIBLE
        }

    }

    /**
     * Counts whole minutes since startTime by integer division, so a start 150000 ms ago gives
     * 150000 / 1000 / 60 = 2. A missing kuaiDianOrder throws on !! and yields "-".
     */
    fun getTime(chargingInfo: ChargingInfo): String {
        return try {
            (Date().time - chargingInfo.kuaiDianOrder!!.startTime) / 1000 / 60
        } catch (e: Exception) {
            "-"
        }.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches so the shared observer list no longer holds or calls this destroyed activity.
        ChargingObservers.getInstance().removeAttach(this)
    }
}
