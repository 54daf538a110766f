/*
 * Shows a confirmation popup for starting a charge at a connector, filling price, station and
 * connector fields from the optional ConnectorDetail and using placeholders when it or a field is
 * null. Pressing the start card first shows a fee notice, then calls startCharging, which disables
 * the card, loops a Lottie loading animation and sends the start request. Success, or a failure
 * with code 10001, leads to inCharging, which opens the charging detail screen after about a
 * second and dismisses the popup. Other failures go to bootFailure, which makes the popup ready
 * for a retry. All colour transitions share color1, color2 and nowColor through one ValueAnimator.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Base.BasePopupDialog
import com.jalmetec.pinpinhuo.Observer.ChargingObservers
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.ConnectorDetail
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.UserUtils

/**
 * qrCode is passed unchanged to the start request, while mConnectorDetail only feeds displayed
 * text and may be null.
 */
class ChargingConsumptionDialog(context: Context, private val qrCode: String, private val mConnectorDetail: ConnectorDetail?) : BasePopupDialog(context) {
    /**
     * Inflated at construction so the animator listener and every helper can find child views
     * through it once onCreate has set it as the content.
     */
    var mView: View = View.inflate(context, R.layout.dialog_charge_confirmation, null)
    // 动画渐变

    var nowColor: Int = 0
    /**
     * Start and end colours of the current transition, written by colorChange right before the
     * animator restarts.
     */
    var color1: Int = 0
    var color2: Int = 0
    /**
     * Runs from 0 to 1 with the default duration, and each frame blends color1 toward color2 (at
     * 0.5 an even mix) into nowColor. That colour tints the bgLayout background and the status
     * text, so the next transition starts from what is on screen.
     */
    var animVal: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener { animation ->
            nowColor = ColorUtils.blendARGB(color1, color2, animation.animatedValue as Float)
            DrawableCompat.setTint(mView.findViewById<RelativeLayout>(R.id.bgLayout).background, nowColor)
            mView.findViewById<TextView>(R.id.bootState).setTextColor(nowColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)

        // 渐变颜色初始化
        nowColor = getColor(R.color.ic_color_orange)

        // 单价
        mView.findViewById<android.widget.TextView>(R.id.electricityFee).text = mConnectorDetail?.outElecPrice ?: "-"
        // The unit label is set even when the price falls back to a dash.
        mView.findViewById<android.widget.TextView>(R.id.electricityFeeUnit).text = "元/度"
        // 编号
        mView.findViewById<android.widget.TextView>(R.id.pileIdNum).text = mConnectorDetail?.equipmentName ?: "-"

        // 服务费
        mView.findViewById<android.widget.TextView>(R.id.serviceFee).text = mConnectorDetail?.outServicePrice ?: "未知"
        // The unit is blank when the service price is null or empty, so the fallback word or empty
        // value shows without a unit.
        mView.findViewById<android.widget.TextView>(R.id.serviceFeeUnit).text = if (mConnectorDetail?.outServicePrice.isNullOrEmpty()) "" else "元/小时"

        // 停车费
        mView.findViewById<android.widget.TextView>(R.id.parkFee).text = mConnectorDetail?.parkFee ?: "未知"
        // Same rule as the service fee: no unit when parkFee is null or empty.
        mView.findViewById<android.widget.TextView>(R.id.parkFeeUnit).text = if (mConnectorDetail?.parkFee.isNullOrEmpty()) "" else "元/小时"

        // 电站地址
        mView.findViewById<android.widget.TextView>(R.id.address).text = mConnectorDetail?.stationName ?: ""

        // 充电方式
        mView.findViewById<android.widget.TextView>(R.id.chargeType).text = mConnectorDetail?.connectorTypeName ?: "-"

        // 设置启动动画（借助于Lottie）
        mView.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.animation_view).apply {
            // Frames 0 to 45 play once at 0.7 speed, and bootFailure later returns the view to
            // frame 45 as the idle image.
            minFrame = 0
            maxFrame = 45
            speed = 0.7f
            setAnimation("animJson/anim_charging_loading.json")
            repeatCount = 0
        }

        // 启动充电
        mView.findViewById<androidx.cardview.widget.CardView>(R.id.startBtn).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(p0: android.view.View) {
                // 是否询问过规则
                if (!isAsk) {
                    // isAsk is set only in the confirm callback, so closing the notice any other
                    // way shows it again on the next press.
                    AskDialog(context).apply {
                        title("费用通知")
                        content("启动充电后将从您余额扣除50元押金，充电完成后退还您扣除充电费用后的剩余金额！")
                        dismissClearBtn()
                        clickDetermine(object : AskDialog.OnBtnClickListener {
                            override fun click(dialog: AskDialog, v: android.view.View) {
                                isAsk = true
                                startCharging()
                            }
                        })
                    }.show()
                } else {
                    startCharging()
                }
            }
        })
    }

    /**
     * Held per dialog instance, so each new ChargingConsumptionDialog shows the fee notice again.
     */
    var isAsk = false
    /**
     * 开始充电网络请求
     */
    private fun startCharging() {
        // 禁止点击
        mView.findViewById<androidx.cardview.widget.CardView>(R.id.startBtn).isClickable = false

        // 显示动画
        showLoading()
        // The current account is sent as the user id together with the scanned code and an empty
        // third argument.
        val userId = UserUtils.getAccount()
        // 消费接口
        HttpHelp.queryStartCharge(qrCode, userId, "", object : IHttpCallback {
            override fun onSucess(modelResult: BaseModel?) {
                // A start counts only when code is "0" and data is not the literal "{}". Anything
                // else, including a null model, goes through onFailure with a fresh
                // FailureInfoModel.
                if (modelResult?.getString("code")?.equals("0") == true  && modelResult?.getString("data") != "{}") {
                    inCharging()
                    // 开始充电需通知启动
                    ChargingObservers.getInstance().findChargingTask()
                } else {
                    // 启动失败
                    onFailure(failureInfo = FailureInfoModel())
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                // Code 10001 is handled like a start: the task lookup runs and the dialog moves on
                // to the charging screen, while an error toast still shows the server message.
                if (failureInfo?.code == 10001) {
                    ChargingObservers.getInstance().findChargingTask()
                    inCharging()
                    BToast.error(context).text(failureInfo?.msg ?: "您已有一个充电订单").show()
                } else {
                    // Other failures restore the retry text and colour, and the card becomes
                    // clickable again.
                    bootFailure()
                    // 可点击
                    mView.findViewById<androidx.cardview.widget.CardView>(R.id.startBtn).isClickable = true
                    BToast.error(context).text(failureInfo?.msg ?: "启动充电失败").show()
                }
            }
        })
    }

    // 显示加载动画
    private fun showLoading() {
        // Back and outside taps are blocked while the request is pending, and bootFailure allows
        // them again.
        setCancelable(false)

        // 设置文本颜色
        mView.findViewById<android.widget.TextView>(R.id.bootState).setTextColor(getColor(R.color.ic_color_orange))
        // 充电文本
        mView.findViewById<android.widget.TextView>(R.id.bootState).text = "正在启动..."
        // 停止动画
        mView.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.animation_view).cancelAnimation()
        // 播放正在启动画
        mView.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.animation_view).apply {
            setAnimation("animJson/anim_charging_loading.json")
            speed = 0.7f
            // -1 loops until inCharging cancels it or bootFailure replaces it.
            repeatCount = -1
            playAnimation()
        }

        // 背景渐变
        colorChange(nowColor, getColor(R.color.ic_color_orange))
    }

    // 启动失败
    private fun bootFailure() {
        setCancelable(true)
        // 充电文本
        mView.findViewById<android.widget.TextView>(R.id.bootState).text = "重试启动充电"
        // 背景渐变
        colorChange(nowColor, getColor(R.color.ic_color_orange))
        // 转为默认启动图
        mView.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.animation_view).apply {
            setAnimation("animJson/anim_charging_loading.json")
            repeatCount = 0
            // Leaves the one-shot loading animation on its last shown frame instead of the first.
            progress = 45f
            setFrame(45)
        }
    }

    // 充电中
    private fun inCharging() {
        // 停止动画
        mView.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.animation_view).cancelAnimation()
        // 播放充电中画
        mView.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.animation_view).apply {
            // Replaces the loading animation with a looping charging animation at the same speed.
            setAnimation("animJson/anim_charging_start.json")
            repeatCount = -1
            speed = 0.7f
            playAnimation()
        }
        // 设置文本颜色
        mView.findViewById<android.widget.TextView>(R.id.bootState).setTextColor(getColor(R.color.colorPrimary))
        // 充电文本
        mView.findViewById<android.widget.TextView>(R.id.bootState).text = "正在充电2"
        // 定时器（过场转到充电页面）
        object : CountDownTimer(1000, 1000) {
            override fun onFinish() {
                // After one second the charging detail screen opens and the popup closes itself.
                context.startActivity(android.content.Intent(context, com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingDetailActivity::class.java))
                dismiss()
            }

            /**
             * With a 1000 ms total and a 1000 ms interval, this runs when the timer starts and
             * replaces the status text before onFinish.
             */
            override fun onTick(millisUntilFinished: Long) {
                mView.findViewById<android.widget.TextView>(R.id.bootState).text = "正在充电"
            }
        }.start()
    }

    /**
     * 背景渐变
     */
    private fun colorChange(color1: Int, color2: Int) {
        this.color1 = color1
        this.color2 = color2

        // Cancelling first makes the blend restart from 0 with the new colour pair even if a
        // transition is still running.
        animVal.cancel()
        animVal.start()
    }
}
