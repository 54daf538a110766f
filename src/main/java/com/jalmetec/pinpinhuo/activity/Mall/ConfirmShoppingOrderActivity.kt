/*
 * Shows one mall item with its price and lets the buyer pick a consignee address, a coupon, and
 * whether to spend points and balance, then submits the order. Every choice is written into the
 * shared OrderData object. loadPriceChangeRecord recomputes the payable amount from it in a fixed
 * order: goods total, then coupon, then points, then balance. Balance and points arrive through a
 * UserInfoObserver that initData attaches and onDestroy detaches. submitData sends
 * OrderData.getMap() to the server. A zero-pay order goes straight to PaymentResultActivity, while
 * a WeChat order sets mIsGoToPay so that onResume opens the result page when the buyer returns.
 */
package com.jalmetec.pinpinhuo.activity.Mall

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Data.OrderData
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.ConsigneeAddressListActivity
import com.jalmetec.pinpinhuo.entity.ConsigneeAddress
import com.jalmetec.pinpinhuo.entity.Coupon
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo
import com.jalmetec.pinpinhuo.entity.WxOrder
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.PaymentUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.CouponsDialog

/**
 * 确认商城订单并提交
 */
class ConfirmShoppingOrderActivity : BaseActivity() {
    /**
     * Kept so onDestroy can detach the same instance that initData attached.
     */
    private var userInfoObserver: UserInfoObserver? = null
    /**
     * Set once the server accepts an order. onResume checks it to leave for PaymentResultActivity,
     * so it is set before the WeChat payment screen opens.
     */
    var mIsGoToPay = false
    /**
     * Order id from the server's WeChat order, which onResume passes to PaymentResultActivity; the
     * zero-pay branch passes its id directly instead.
     */
    var mOrderId: String? = null
    /**
     * Both start at zero and are filled by updateStateInfo, so until that callback runs the points
     * and balance offers are computed from 0.
     */
    var mBalance = 0.0//余额
    var mScore = 0//积分
    /**
     * Lazy, so it captures OrderData.payType at its first read in submitData, before that method
     * may overwrite it with "0". A later submit after the price changes can still restore the
     * original type.
     */
    private val mPayType by lazy { OrderData.payType }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_shopping_order)
        initData()
    }

    /**
     * Wires every control on the screen. It is called once from onCreate after setContentView,
     * because each findViewById here needs that layout.
     */
    fun initData() {
        mThis = this
        // Self reference used by the anonymous listeners below, and by onResume and submitData
        // when building intents.
        findViewById<TextView>(R.id.selectAddress).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(getActivity(), ConsigneeAddressListActivity::class.java)
                intent.putExtra("operation", "select")
                // Request code 100 is the one onActivityResult matches to read the chosen address.
                startActivityForResult(intent, 100)
            }
        })
        // 商品图片
        ImageUtil.loadImage(
            findViewById<ImageView>(R.id.goodsImg),
            OrderData.goodsEntity?.goodsImg
        )

        // 商品的名字
        findViewById<TextView>(R.id.goodsName).setText(
            OrderData.goodsEntity?.goodsName ?: ""
        )
        // 价格
        findViewById<TextView>(R.id.goodsPrice).setText(
            "￥" + (OrderData.goodsEntity?.shopPrice ?: "-")
        )


        // 提交按钮点击事件
        findViewById<TextView>(R.id.submitBtn).setOnClickListener(object :
            View.OnClickListener {
            // Checks recipient name, address and phone in that order and stops at the first empty
            // one. These OrderData fields are filled by onActivityResult when an address is
            // picked.
            override fun onClick(v: View?) {
                if (StringUtil.isEmpty(OrderData.userName)) {
                    showWarning("请输入收件人名称")
                    return
                }
                if (StringUtil.isEmpty(OrderData.userAddress)) {
                    showWarning("输入收件地址")
                    return
                }
                if (StringUtil.isEmpty(OrderData.userPhone)) {
                    showWarning("请输入收件人电话")
                    return
                }
                submitData()
            }
        })

        /**
         * 优惠券
         */
        findViewById<TextView>(R.id.selectCoupons).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the coupon picker with the current OrderData.couponId. The override
                // receives the picked coupon, or null for none.
                object : CouponsDialog(getActivity(), OrderData.couponId) {
                    override fun selectCoupons(couponsDetailEntity: Coupon?, dialog: Dialog) {
                        dialog.dismiss()
                        // A picked coupon stores its money and id. When the goods total is
                        // positive, loadPriceChangeRecord below replaces the name shown here with
                        // "<amount>元优惠券".
                        if (couponsDetailEntity != null) {
                            OrderData.couponAmount = couponsDetailEntity.money
                            OrderData.couponId = couponsDetailEntity.id
                            mThis?.findViewById<TextView>(R.id.selectCoupons)
                                ?.setText(couponsDetailEntity.name ?: "")
                            mThis?.findViewById<TextView>(R.id.selectCoupons)
                                ?.setTextColor(getColor(R.color.font_color_black))
                        } else {
                            // Null clears the coupon, so it no longer reduces the price.
                            OrderData.couponAmount = 0.0
                            OrderData.couponId = null
                            mThis?.findViewById<TextView>(R.id.selectCoupons)
                                ?.setText("选择使用优惠券")
                            mThis?.findViewById<TextView>(R.id.selectCoupons)
                                ?.setTextColor(getColor(R.color.font_color_gray))
                        }
                        // Recomputes so the coupon change reaches payAmount and the displayed
                        // total before submission.
                        loadPriceChangeRecord()
                    }
                }.show()
            }
        })
        /**
         * 余额和积分
         */
        // 加载余额和积分
        UserInfoObservers.Companion.instance.attach(object : UserInfoObserver {
            override fun error() {
                super.error()
            }

            override fun updateUserInfo(userDetail: UserInfo) {
                super.updateUserInfo(userDetail)
            }

            // Only this callback does work here. It stores balance and points, shows them, and
            // recalculates, because the points and balance deductions depend on these values.
            override fun updateStateInfo(userStateDetail: UserStateInfo) {
                mBalance = userStateDetail.balance
                mScore = userStateDetail.score
                findViewById<TextView>(R.id.integralPrompt).setText("我的积分" + mScore)
                findViewById<TextView>(R.id.amountPrompt).setText("我的余额" + mBalance + " 元")
                loadPriceChangeRecord()
            }
        }.also { userInfoObserver = it })
        // Toggling either switch reruns the calculation, which reads each switch's isChecked to
        // decide whether its deduction applies.
        findViewById<Switch>(R.id.preferentialAmount).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                loadPriceChangeRecord()
            }
        })
        findViewById<Switch>(R.id.preferentialIntegral).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                loadPriceChangeRecord()
            }
        })

    }

    /**
     * Assigned in initData and null before that.
     */
    var mThis: ConfirmShoppingOrderActivity? = null

    /**
     * 订单价格变化记录
     */
    fun loadPriceChangeRecord() {
        // Any exception, such as a null goodsEntity hitting a !! below, shows an error and closes
        // the screen.
        try {
            // 计算商品价格
            var amount = OrderData.goodsEntity!!.shopPrice * OrderData.goodsCount.toDouble()
            // 显示原价
            var priceChangeRecord = "原价" + amount + "元"
            // A goods total of 0 or less disables the coupon entry and drops any chosen coupon.
            if (amount <= 0.0) {
                findViewById<TextView>(R.id.selectCoupons).setText("不可用")
                findViewById<TextView>(R.id.selectCoupons).isClickable = false
                OrderData.couponAmount = 0.0
                OrderData.couponId = null
                findViewById<TextView>(R.id.selectCoupons).setTextColor(
                    getColorInt(R.color.font_color_gray)
                )
            } else {
                findViewById<TextView>(R.id.selectCoupons).isClickable = true
                // A coupon counts only with a non-negative amount and a non-empty id; otherwise
                // both are reset.
                if (OrderData.couponAmount < 0 || StringUtil.isEmpty(OrderData.couponId)) {
                    OrderData.couponAmount = 0.0
                    OrderData.couponId = null
                    findViewById<TextView>(R.id.selectCoupons).setText("选择使用优惠券")
                    findViewById<TextView>(R.id.selectCoupons).setTextColor(
                        getColorInt(R.color.font_color_gray)
                    )
                } else {
                    findViewById<TextView>(R.id.selectCoupons).setText(
                        OrderData.couponAmount.toString() + "元优惠券"
                    )
                    findViewById<TextView>(R.id.selectCoupons).setTextColor(
                        getColorInt(R.color.font_color_black)
                    )
                }
            }
            // 减去优惠券的数据
            amount -= OrderData.couponAmount
            // A coupon can exceed the total, and this clamp keeps the later deductions from
            // working on a negative amount.
            if (amount < 0.0) {
                amount = 0.0
            }
            // 计算积分可抵扣的金额（100积分抵1元）
            var scoreUsed = if (OrderData.goodsEntity!!.scoreMax < mScore) {
                OrderData.goodsEntity!!.scoreMax.toDouble()
            } else {
                mScore.toDouble()
            }
            // Points convert at 100 per yuan and are limited by both the item's scoreMax and the
            // user's points, then capped at the remaining amount. Example: scoreMax 800, points
            // 500 and remaining 50 give 500 / 100 = 5.0 yuan.
            scoreUsed = scoreUsed / 100.0
            if (scoreUsed > amount) {
                scoreUsed = amount
            }
            // At 0 the switch becomes non-clickable, but its checked state is still read below;
            // scoreUsed is then 0 because of the cap above.
            if (amount <= 0.0) {
                findViewById<Switch>(R.id.preferentialIntegral).setText("不可用")
                findViewById<Switch>(R.id.preferentialIntegral).isClickable = false
                findViewById<Switch>(R.id.preferentialIntegral).setTextColor(
                    getColorInt(R.color.font_color_gray)
                )
            } else {
                // The label shows points as a double, so 5.0 yuan reads "可用500.0 积分抵扣5.0 元".
                findViewById<Switch>(R.id.preferentialIntegral).setText(
                    "可用" +
                            100.0 * scoreUsed + " 积分抵扣" + scoreUsed + " 元"
                )
                findViewById<Switch>(R.id.preferentialIntegral).isClickable = true
                findViewById<Switch>(R.id.preferentialIntegral).setTextColor(
                    getColorInt(R.color.font_color_black)
                )
            }
            // 判断是否使用了积分
            if (findViewById<Switch>(R.id.preferentialIntegral).isChecked) {
                // scoreAmount takes effect only while the switch is on, so OrderData holds what is
                // actually deducted.
                OrderData.scoreAmount = scoreUsed
            } else {
                OrderData.scoreAmount = 0.0
            }

            amount -= OrderData.scoreAmount

            // 判断余额数据
            // 查看能用多少余额
            var balanceUsed = mBalance
            // Balance is offered against what remains after coupon and points. Continuing the
            // example: a total of 60 minus a 10 coupon and 5 in points leaves 45, so a balance of
            // 100 offers 45.
            if (balanceUsed > amount) {
                balanceUsed = amount
            }
            if (amount <= 0.0) {
                findViewById<Switch>(R.id.preferentialAmount).setText("不可用")
                findViewById<Switch>(R.id.preferentialAmount).isClickable = false
                findViewById<Switch>(R.id.preferentialAmount).setTextColor(
                    getColorInt(R.color.font_color_gray)
                )
            } else {
                findViewById<Switch>(R.id.preferentialAmount).setText(
                    "可用" + balanceUsed +
                            " 余额抵扣" + balanceUsed + " 元"
                )
                findViewById<Switch>(R.id.preferentialAmount).isClickable = true
                findViewById<Switch>(R.id.preferentialAmount).setTextColor(
                    getColorInt(R.color.font_color_black)
                )
            }
            // 判断是否使用了余额
            if (findViewById<Switch>(R.id.preferentialAmount).isChecked) {
                OrderData.balanceAmount = balanceUsed
            } else {
                OrderData.balanceAmount = 0.0
            }
            amount -= OrderData.balanceAmount
            // submitData compares payAmount with 0 to pick the pay type. Example: 45 minus 45 of
            // balance gives 0, so the order goes out as payType "0".
            OrderData.payAmount = amount
            val totalPrice = (OrderData.payAmount).toDouble()
            findViewById<TextView>(R.id.payMoney).setText(
                "应付￥" + totalPrice
            )
            // Record lines are appended in coupon, balance, points order, each only when it is
            // above zero.
            if (StringUtil.isNotEmpty(OrderData.couponAmount) && OrderData.couponAmount > 0.0) {
                priceChangeRecord += "\n优惠券-" + OrderData.couponAmount + "元"
            }
            if (StringUtil.isNotEmpty(OrderData.balanceAmount) && OrderData.balanceAmount > 0.0) {
                priceChangeRecord += "\n余额抵扣-" + OrderData.balanceAmount + "元"
            }
            if (StringUtil.isNotEmpty(OrderData.scoreAmount) && OrderData.scoreAmount > 0.0) {
                priceChangeRecord += "\n积分优惠-" + OrderData.scoreAmount + "元"
            }
            findViewById<TextView>(R.id.priceChangeRecord).setText(priceChangeRecord)
        } catch (e: Exception) {
            // After the error the screen is closed, so no order can be submitted from it.
            showError("订单信息有误")
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but routes to the result page with mOrderId only after an order
        // has been accepted, for example on return from WeChat pay.
        if (mIsGoToPay) {
            val intent = Intent(mThis, PaymentResultActivity::class.java)
            intent.putExtra("orderId", mOrderId)
            startActivity(intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the address picker started with code 100 that returned RESULT_OK are
        // handled; a cancel keeps the previous address.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                // Null data or a wrong extra type throws here and is reported as "选择失败", leaving
                // OrderData unchanged.
                val consigneeAddress = data!!.getSerializableExtra("consigneeAddress") as ConsigneeAddress
                // 选中
                findViewById<TextView>(R.id.selectAddress).setText(
                    consigneeAddress.name + "　" + consigneeAddress.phone
                            + "\n" + consigneeAddress.province + consigneeAddress.city + consigneeAddress.district + consigneeAddress.detailed
                )
                findViewById<TextView>(R.id.selectAddress).setTextColor(
                    getColorInt(R.color.font_color_black)
                )
                // The submit button validates these three fields. The address is province, city,
                // district and detail joined without separators.
                OrderData.userName = (consigneeAddress.name)
                OrderData.userPhone=(consigneeAddress.phone)
                OrderData.userAddress=(consigneeAddress.province + consigneeAddress.city + consigneeAddress.district + consigneeAddress.detailed)
            } catch (e: Exception) {
                showError("选择失败")
            }

        }
    }

    /**
     * 提交订单
     */
    fun submitData() {
        // The button is disabled to block repeated submits, and only onFailure re-enables it.
        showLoding("正在下单")
        findViewById<TextView>(R.id.submitBtn).setClickable(false)

        // 应付金额为0时无需支付
        val defaultPayType = mPayType
        // A payable amount of 0 or less is sent as pay type "0". Otherwise the type captured by
        // mPayType is restored, so one zero-pay attempt does not stick.
        if (OrderData.payAmount <= 0.0) {
            OrderData.payType = "0"
        } else {
            OrderData.payType = defaultPayType
        }

        // Sends the whole OrderData map, so the coupon, points, balance and payAmount go out as
        // loadPriceChangeRecord last computed them.
        HttpHelp.mallOrder(OrderData.getMap(), object : IHttpCallback {
            override fun onSucess(data: BaseModel?) {
                dismissLoding()
                // Only code "0" counts as success; anything else goes to onFailure with the
                // server's msg.
                if (data?.getString("code") == "0") {
                    val wxOrder =
                        data?.parseObject<WxOrder>("data",  WxOrder::class.java)
                    // 支付方式为0表示无需支付
                    if (wxOrder!!.payType == "0") {
                        // Pay type "0" from the server means there is nothing to pay, so the buyer
                        // goes straight to the result page with the returned orderId.
                        showSucess("下单成功")
                        // 调起支付成功的页面
                        mIsGoToPay = true
                        val intent = Intent(mThis, PaymentResultActivity::class.java)
                        intent.putExtra("orderId", wxOrder.orderId)
                        startActivity(intent)
                        finish()
                    } else if (wxOrder.payType == "1") {
                        // 去支付
                        mIsGoToPay = true
                        // Stored for onResume, which opens the result page once the buyer comes
                        // back from WeChat.
                        mOrderId = wxOrder.orderId
                        PaymentUtil.openWxPay(wxOrder.prepay_id, getActivity())
                        showSucess("下单成功请尽快支付费用")
                    }
                } else {
                    // Reuses onFailure so the button is re-enabled and the message shown; a
                    // missing msg falls back to "下单失败".
                    onFailure(FailureInfoModel(data?.getString("msg")))
                }

            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                findViewById<TextView>(R.id.submitBtn).setClickable(true)
                showError(failureInfo?.msg ?: "下单失败")
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the observer attached in initData so it stops updating this closed screen.
        userInfoObserver?.let { UserInfoObservers.getInstance().removeAttach(it) }
    }


}
