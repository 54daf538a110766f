/*
 * Shows a popup with a connector's prices, pile and station, and starts charging for the scanned
 * code when the start button is pressed, first asking the user to accept a deposit notice until
 * they confirm it. A single ValueAnimator blends the background tint and status text between
 * color1 and color2. colorChange sets those endpoints and restarts it, so nowColor always holds
 * the color last drawn. startCharging calls showLoading, sends the request, and then calls
 * inCharging on success or on code 10001, or bootFailure otherwise. inCharging opens the charging
 * detail screen after a one-second timer and dismisses the dialog.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.airbnb.lottie.LottieAnimationView
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Base.BasePopupDialog
import com.jalmetec.pinpinhuo.Observer.ChargingObservers
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingDetailActivity
import com.jalmetec.pinpinhuo.entity.ConnectorDetail
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.UserUtils

@Suppress("DEPRECATION")
class ChargeConfirmationDialog(
    context: Context,
    private val qrCode: String,
    private val mConnectorDetail: ConnectorDetail?
) : BasePopupDialog(context) {

    /**
     * Inflated once at construction; the animator listener and every method look views up in this
     * one tree, so it must stay the content view set in onCreate.
     */
    var mView: View = View.inflate(context, R.layout.dialog_charge_confirmation, null)
    /**
     * Holds the color currently on screen; it is 0 until onCreate sets it, and each colorChange
     * call starts from it so a transition begins where the last one stopped.
     */
    var nowColor = 0
    var color1 = 0
    var color2 = 0
    /**
     * Each update fraction f from 0 to 1 gives blendARGB(color1, color2, f); for example, f = 0.5
     * draws the midpoint of the two colors.
     */
    var animVal: ValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
    /**
     * Set only when the deposit notice is confirmed; later presses skip the notice and call
     * startCharging directly.
     */
    var isAsk = false

    init {
        // Blends the background tint and status text color from color1 to color2
        animVal.addUpdateListener { valueAnimator ->
            nowColor = ColorUtils.blendARGB(color1, color2, (valueAnimator!!.animatedValue as Float))
            val bgLayout = mView.findViewById<RelativeLayout>(R.id.bgLayout)
            DrawableCompat.setTint(bgLayout.background, nowColor)
            mView.findViewById<TextView>(R.id.bootState).setTextColor(nowColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)

        // Gives showLoading's first transition an orange starting point.
        nowColor = getColor(R.color.ic_color_orange)

        mView.findViewById<TextView>(R.id.electricityFee).text = mConnectorDetail?.outElecPrice ?: "-"
        mView.findViewById<TextView>(R.id.electricityFeeUnit).text = "元/度"
        mView.findViewById<TextView>(R.id.pileIdNum).text = mConnectorDetail?.equipmentName ?: "-"
        mView.findViewById<TextView>(R.id.serviceFee).text = mConnectorDetail?.outServicePrice ?: "未知"
        // A null price shows "未知" with an empty unit. An empty-string price shows empty text and
        // also no unit, because isNullOrEmpty covers both.
        mView.findViewById<TextView>(R.id.serviceFeeUnit).text = if (mConnectorDetail?.outServicePrice.isNullOrEmpty()) "" else "元/小时"

        mView.findViewById<TextView>(R.id.parkFee).text = mConnectorDetail?.parkFee ?: "未知"
        mView.findViewById<TextView>(R.id.parkFeeUnit).text = if (mConnectorDetail?.parkFee.isNullOrEmpty()) "" else "元/小时"

        mView.findViewById<TextView>(R.id.address).text = mConnectorDetail?.stationName ?: ""
        mView.findViewById<TextView>(R.id.chargeType).text = mConnectorDetail?.connectorTypeName ?: "-"
        // Prepares frames 0 to 45 of the loading animation without playing them; bootFailure later
        // returns to frame 45 as the resting image.
        mView.findViewById<LottieAnimationView>(R.id.animation_view).apply {
            setMinFrame(0)
            setMaxFrame(45)
            speed = 0.7f
            setAnimation("animJson/anim_charging_loading.json")
            repeatCount = 0
        }


        mView.findViewById<CardView>(R.id.startBtn).run {
            setOnClickListener {
                if (!isAsk) {
                    AskDialog(this@ChargeConfirmationDialog.context).run {
                        title("费用通知")
                        content("启动充电后将从您余额扣除50元押金，充电完成后退还您扣除充电费用后的剩余金额！")
                        dismissClearBtn()
                        clickDetermine(object : AskDialog.OnBtnClickListener {
                            override fun click(dialog: AskDialog, view: View) {
                                isAsk = true
                                startCharging()
                            }
                        })
                        show()
                    }
                } else startCharging()
            }
        }
    }

    private fun startCharging() {
        // Blocks repeated start requests while one is pending; only the generic failure branch
        // turns it back on.
        mView.findViewById<CardView>(R.id.startBtn).isClickable = false
        showLoading()
        val phone = UserUtils.getAccount()
        HttpHelp.queryStartCharge(qrCode, phone, "", object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                // Success needs code "0" and a data value other than "{}"; any other response is
                // passed to onFailure with a fresh FailureInfoModel.
                if (base?.getString("code") == "0" && base.getString("data") != "{}") {
                    inCharging()
                    ChargingObservers.getInstance().findChargingTask()
                } else onFailure(FailureInfoModel())
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                // Code 10001 is handled like a running order: the dialog still moves to the
                // charging state and opens the detail screen, but also shows the server message or
                // a fallback error.
                if (failureInfo != null && failureInfo.code == 10001) {
                    ChargingObservers.getInstance().findChargingTask()
                    inCharging()
                    BToast.error(context).text(failureInfo.msg ?: "您已有一个充电订单").show()
                } else {
                    bootFailure()
                    mView.findViewById<CardView>(R.id.startBtn).isClickable = true
                    BToast.error(context).text(failureInfo?.msg ?: "启动充电失败").show()
                }
            }

        })
    }

    private fun showLoading() {
        // Keeps the dialog open while the request runs; bootFailure makes it cancelable again, and
        // inCharging ends by dismissing it.
        setCancelable(false)
        val bootState = mView.findViewById<TextView>(R.id.bootState)
        bootState.setTextColor(getColor(R.color.ic_color_orange))
        bootState.text = "正在启动..."
        val animView = mView.findViewById<LottieAnimationView>(R.id.animation_view)
        animView.cancelAnimation()
        animView.apply {
            setAnimation("animJson/anim_charging_loading.json")
            speed = 0.7f
            // A value of -1 loops without end until inCharging or bootFailure replaces the
            // animation.
            repeatCount = -1
            playAnimation()
        }
        colorChange(nowColor, getColor(R.color.ic_color_orange))
    }

    /**
     * 启动失败
     */
    private fun bootFailure() {
        setCancelable(true)
        val bootState = mView.findViewById<TextView>(R.id.bootState)
        bootState.text = "重试启动充电"
        colorChange(nowColor, getColor(R.color.ic_color_orange))
        val animView = mView.findViewById<LottieAnimationView>(R.id.animation_view)
        animView.apply {
            setAnimation("animJson/anim_charging_loading.json")
            repeatCount = 0
            progress = 45f
            // Leaves the loading animation on frame 45, the last frame of the range set in
            // onCreate.
            frame = 45
        }
    }

    private fun inCharging() {
        val animView = mView.findViewById<LottieAnimationView>(R.id.animation_view)
        animView.cancelAnimation()
        animView.apply {
            setAnimation("animJson/anim_charging_start.json")
            repeatCount = -1
            speed = 0.7f
            playAnimation()
        }
        mView.findViewById<TextView>(R.id.bootState).run {
            setTextColor(getColor(R.color.colorPrimary))
            text = "正在充电2"
        }
        // A single one-second interval: onTick replaces the interim status text, and onFinish
        // starts ChargingDetailActivity before dismissing, so the dialog's context is still used
        // while it is showing.
        object : CountDownTimer(1000, 1000) {
            override fun onFinish() {
                context.startActivity(
                    Intent(
                        context,
                        ChargingDetailActivity::class.java
                    )
                )
                dismiss()
            }

            override fun onTick(p0: Long) {
                mView.findViewById<TextView>(R.id.bootState).text = "正在充电"
            }
        }.start()
    }

    private fun colorChange(color1: Int, color2: Int) {
        this.color1 = color1
        this.color2 = color2
        // Cancelling first makes the animation restart from fraction 0 with the new endpoints,
        // even if an earlier transition is still running.
        animVal.cancel()
        animVal.start()
    }

}
