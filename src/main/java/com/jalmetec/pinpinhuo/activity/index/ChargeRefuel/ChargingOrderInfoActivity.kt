/*
 * Shows the finished details of one charging order. onCreate takes a MallOrder passed in the
 * intent as "mallOrder", and getData then requests the full order by its id. The StateLayout moves
 * from loading to either content or error. A reply with code 0 and a parsable data object is
 * stored and handed to initView, which fills the station, terminal, time, energy and fee fields.
 * The pending OkHttp call is kept so onDestroy can cancel it.
 */
package com.jalmetec.pinpinhuo.activity.index.ChargeRefuel

import android.os.Bundle
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.ChargeDetails
import com.jalmetec.pinpinhuo.entity.MallOrder
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.DateUtil

import okhttp3.Call

class ChargingOrderInfoActivity : BaseActivity() {
    var mHttpCall: Call? = null
    var mMallOrder: MallOrder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charging_order_info)
        title = "充电详情"

        // Without this extra no request is made and the state layout is left as inflated.
        val serializableExtra = intent.getSerializableExtra("mallOrder")
        if (serializableExtra != null) {
            mMallOrder = serializableExtra as MallOrder
            getData(serializableExtra)
        } else {
            showError("订单对象空异常")
        }

    }

    fun getData(mallOrder: MallOrder) {
        findViewById<StateLayout>(R.id.stateLayout).showLoadingView()
        // The call is kept so onDestroy can cancel it if the activity closes before the reply.
        mHttpCall = HttpHelp.getMallOrderView(mallOrder.id, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // Every other outcome, whether a non-zero code, a null body or data that parses to
                // null, falls through to the same error path with the server's msg.
                if (base?.code == 0) {
                    mMallOrder = base.parseObject("data", MallOrder::class.java)
                    if (mMallOrder != null) {
                        initView(mMallOrder!!)
                        return
                    }
                }
                // A null msg ends up as the "出错了" fallback in onFailure.
                onFailure(FailureInfoModel(base?.getString("msg")))
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                findViewById<StateLayout>(R.id.stateLayout).showErrorView(
                        failureInfo?.msg ?: "出错了", failureInfo?.imgId ?: R.drawable.ic_error)
            }
        })

    }

    fun initView(mallOrder: MallOrder) {
        findViewById<StateLayout>(R.id.stateLayout).showContentView()

        mallOrder.kuaiDianOrder?.chargeDetails?.let {
            JSON.parseArray(it, ChargeDetails::class.java)
        }

        findViewById<TextView>(R.id.siteName).text =
                mallOrder.kuaiDianOrder?.kuaiDianStation?.stationName ?: ""
        // City and street are joined with no separator, and either part that is missing becomes
        // empty.
        findViewById<TextView>(R.id.address).text =
                ((mallOrder.kuaiDianOrder?.kuaiDianStation?.cityName ?: "")
                        + (mallOrder.kuaiDianOrder?.kuaiDianStation?.address ?: ""))
        findViewById<TextView>(R.id.equipmentNum).text =
                mallOrder.kuaiDianOrder?.equipmentID ?: ""
        findViewById<TextView>(R.id.terminalNum).text =
                mallOrder.kuaiDianOrder?.connectorID ?: ""
        findViewById<TextView>(R.id.electricityType).text =
                mallOrder.kuaiDianOrder?.connectorID ?: ""
        // startTime is set whenever an order exists. endTime, power and money below are written
        // only when non-null, and otherwise the view keeps its layout text.
        mallOrder.kuaiDianOrder?.let {
            findViewById<TextView>(R.id.startTime).text = DateUtil.timestamp4date(it.startTime)
        }
        mallOrder.kuaiDianOrder?.endTime?.let {
            findViewById<TextView>(R.id.endTime).text = DateUtil.timestamp4date(it)
        }
        mallOrder.kuaiDianOrder?.totalPower?.let {
            // Appends the unit suffix, so power 30.5 shows "30.5 度" and money 12 shows "12 元".
            findViewById<TextView>(R.id.intakeSoc).text = "$it 度"
        }
        mallOrder.kuaiDianOrder?.totalMoney?.let {
            findViewById<TextView>(R.id.money).text = "$it 元"
        }
        findViewById<TextView>(R.id.electricityFee).text =
                mallOrder.kuaiDianOrder?.kuaiDianStation?.electricityFee ?: ""
        findViewById<TextView>(R.id.serviceFee).text =
                mallOrder.kuaiDianOrder?.kuaiDianStation?.serviceFee ?: ""
        mallOrder.kuaiDianOrder?.totalMoney?.let {
            findViewById<TextView>(R.id.totalMoney).text = "合计$it 元"
        }
        // Uses the same status codes as the live charging screen, with code 4 worded as charging
        // finished.
        findViewById<TextView>(R.id.state).text =
                when (mallOrder.kuaiDianOrder?.startChargeSeqStat) {
                    "1" -> "正在启动充电"
                    "2" -> "正在充电"
                    "3" -> "充电已停止"
                    "4" -> "充电结束"
                    else -> "未知状态"
                }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any in-flight request and drops the reference.
        mHttpCall?.cancel()
        mHttpCall = null
    }
}
