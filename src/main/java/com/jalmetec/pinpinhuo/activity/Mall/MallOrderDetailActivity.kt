/*
 * Shows the details of one order that arrives in the launch intent as a serialized MallOrder, and
 * fills the screen in one of two ways. Oil-card orders (businessType "3") are fetched by order
 * number through findOrderById and rendered inline. Other orders are fetched by id through
 * getMallOrderView and rendered by loadView. Both paths wire the cancel button and the primary
 * button to actions: cancel, refund, balance payment, continued payment and receipt confirmation.
 * Each action calls HttpHelp and then reloads the oil order, finishes the screen, or relabels the
 * button. repeatPayMoney sets mIsGoToPay and mOrderId, so the next onResume forwards to
 * PaymentResultActivity and closes this screen.
 */
package com.jalmetec.pinpinhuo.activity.Mall

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Inteface.InputPasswordListener
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity
import com.jalmetec.pinpinhuo.entity.MallOrder
import com.jalmetec.pinpinhuo.entity.OilingOrder
import com.jalmetec.pinpinhuo.entity.WxOrder
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.PaymentUtil
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.InputPasswordDialog
import kotlinx.android.synthetic.main.activity_mall_order_detail.*

/**
 * 订单详情
 */
class MallOrderDetailActivity : BaseActivity() {

    // Set to true only by a successful repeatPayMoney and never reset. While it is true, any
    // onResume opens the payment result screen and finishes this activity.
    var mIsGoToPay = false
    // Order id handed to PaymentResultActivity under the "orderId" extra. It is assigned at the
    // same moment as mIsGoToPay.
    var mOrderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_order_detail)
        setTitle("订单详情")

        // Runs once per creation, after setContentView, because both loaders write straight into
        // the synthetic layout views.
        initData()
    }

    private fun initData() {
        try {
            // If the extra is missing, the non-null cast throws. The !! on orderNo or id below
            // also throws when the needed key is null. Both land in the catch, which closes the
            // screen.
            val mallOrder = intent.getSerializableExtra("mallOrder") as MallOrder
            // Oil-card orders are looked up by orderNo, while all other orders are looked up by
            // id.
            if (mallOrder.businessType == "3") {
                loadOilData(mallOrder.orderNo!!)//加载油卡数据
            } else {
                loadData(mallOrder.id!!)//加载数据
            }
        } catch (e: Exception) {
            // Any exception thrown synchronously while a loader starts also ends up here, so the
            // screen closes with a generic error.
            finish()
            showError("订单信息出错了")
        }
    }

    /**
     * 加载油卡类的
     */
    fun loadOilData(orderId: String) {
        // The fixed oil-card look is applied before the request, so the icon and type labels are
        // present even if loading fails. The address block is hidden, and the gas station address
        // is later shown in logisticsInfo.
        stateLayout.showLoadingView()
        goodsImg.setImageResource(R.drawable.ic_oil)
        goodsImg.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        addressInfoLayout.visibility = View.GONE
        goodsType.text = "油卡"
        goodsTypeName.text = "油卡"
        // Cancel starts out bound to the orderNo-based cancellation. The paid branch below
        // replaces this listener with a refund request.
        cancleBtn.setOnClickListener {
            cancelOilOrder(orderId)
        }
        //获取数据
        HttpHelp.findOrderById(orderId, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                // A code of "0" means success. Any other code is routed through onFailure with the
                // server message, which replaces the content with the empty view.
                if (base?.getString("code") == "0") {
                    stateLayout.showContentView()
                    // The oil order is parsed from the "result" key, while mall orders in loadData
                    // are read from "data".
                    val order :OilingOrder = base.parseObject("result",OilingOrder::class.java)
                    orderNumber.text = order.id?:""
                    createDate.text =  DateUtil.timestamp4date(order.indate)?:""
                    totalMoney.text = order.amountGun?:""
                    logisticsInfo.text = order.gasAddress?:""
                    payMoney.text = order.amountPay?:"-"
                    okBtn.text = "立即付款"
                    // The pay button is always bound here, but the payType and status checks below
                    // decide whether it stays visible.
                    okBtn.setOnClickListener {
                        repayMoney(order)
                    }
                    // The oil type code maps to a fuel name, and unknown codes give an empty
                    // suffix. For example, oilNo "92" with oilType "1" displays "# 92汽油".
                    val oilType = when (order.oilType) {
                        "1" -> {
                            "汽油"
                        }
                        "2" -> {
                            "柴油"
                        }
                        "3" -> {
                            "天然气"
                        }
                        else -> {
                            ""
                        }
                    }
                    goodsType.text = "油卡-"+order.gasName
                    goodsName.text = "# "+(order.oilNo?:"")+oilType
                    goodsNumText.text ="约"+ order.litre+"L"
                    // payType sets the buttons. "0" (unpaid) shows pay. "1" (paid by balance)
                    // hides pay and turns cancel into a refund button. "2" and "3" hide both
                    // buttons. Any other value leaves the buttons as they are.
                    when(order.payType){
                        "0"->{
                            okBtn.visibility = View.VISIBLE
                            status.text="未支付"
                        }
                        "1"->{
                            status.text="已支付"
                            payType.text = "余额"
                            okBtn.visibility = View.GONE
                            cancleBtn.text = "申请退款"
                            // The refund receives order.id rather than the orderNo this screen was
                            // loaded with, and oilApplyRefund reloads using that id.
                            cancleBtn.setOnClickListener { oilApplyRefund(order.id) }
                        }
                        "2"->{
                            okBtn.visibility = View.GONE
                            cancleBtn.visibility = View.GONE
                            status.text="支付失败"
                        }
                        "3"->{
                            status.text="退款"
                            cancleBtn.visibility = View.GONE
                            okBtn.visibility = View.GONE
                        }
                    }
                    // A status of "1" runs after the payType block and hides both buttons whatever
                    // the payment state is.
                    when(order.status){
                        "1" ->{
                            okBtn.visibility = View.GONE
                            cancleBtn.visibility = View.GONE
                        }
                    }
                    // The amount is split into integer and two-digit fraction views. "00" is
                    // appended when a point is present and ".00" when it is not, then the text is
                    // split on the point. For example, "12.5" becomes "12.500", shown as "12." and
                    // "50", and "30" becomes "30.00", shown as "30." and "00". A null amount gives
                    // "." and "00".
                    try {
                        val amountPay=  (order.amountPay?:"")
                        val hasPoint = amountPay.contains(".")
                        val moneyStr = amountPay + (if (hasPoint) "00" else ".00")
                        val moneys = moneyStr.split(".")
                        payMoney1.text = moneys[0] + "."
                        payMoney2.text = moneys[1].substring(0, 2)

                        // For oil orders the goods price views show the same paid amount.
                        goodsPrice1.text = moneys[0] + "."
                        goodsPrice2.text = moneys[1].substring(0, 2)
                    } catch (e: Exception) {
                        // Only the pay views are reset here, so the goods price keeps whatever it
                        // showed before.
                        payMoney1.text = "0"
                        payMoney2.text = ""
                    }
                } else {
                    this.onFailure(FailureInfoModel(base?.msg))
                }
            }

            // Also reached for non-zero codes from onSucess. In every case the content is swapped
            // for the empty view, using the failure's message and image or the defaults.
            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                stateLayout.showEmptyView(failureInfo?.msg ?: "加载失败"
                        , failureInfo?.imgId ?: R.drawable.ic_error)
            }
        })

    }
    /**
     * 取消油卡
     */
    private fun cancelOilOrder(orderId: String) {
        // Asks for confirmation before calling the oil cancel endpoint. On success the same order
        // is reloaded, so the new payType and status re-decide which buttons appear.
        AskDialog(this)
                .title("取消")
                .content("确认取消该订单吗？")
                .clickDetermine(object :AskDialog.OnBtnClickListener{
                    override fun click(dialog: AskDialog, view: View) {
                        dialog.dismiss()
                        showLoding("正在取消")
                        HttpHelp.cancelOilOrder(orderId,object :IHttpCallback{
                            override fun onSucess(base: BaseModel?) {
                                // The loading indicator is dismissed here on success. On a
                                // non-zero code it is dismissed by onFailure instead.
                                if (base?.getString("code") == "0") {
                                    showWarning("已取消")
                                    dismissLoding()
                                    loadOilData(orderId )
                                } else {
                                    onFailure(FailureInfoModel(base?.msg))
                                }
                            }
                            override fun onFailure(failureInfo: FailureInfoModel?) {
                                dismissLoding()
                                showError(failureInfo?.msg?:"取消失败")
                            }
                        })
                    }
                })
                .show()
    }

    /**
     * 油卡退款
     */
    fun oilApplyRefund(orderId: String){
        // Asks for confirmation, then requests the refund. The response code is not checked:
        // whatever the server returns as "msg" is shown in an information dialog.
        AskDialog(activity)
                .title("退款申请")
                .content("退款后订单将失效，您确认退款吗？")
                .clickDetermine(object :AskDialog.OnBtnClickListener{
                    override fun click(dialog: AskDialog, view: View) {
                        dialog.dismiss()
                        showLoding("正在申请退款...")
                        HttpHelp.applyRefund(orderId,object :IHttpCallback{
                            override fun onSucess(base: BaseModel?) {
                                dismissLoding()
                                 AskDialog(activity)
                                        .title("退款申请")
                                        .content(base?.getString("msg"))
                                        .dismissClearBtn()
                                        .show()
                                // The order reloads straight away under the dialog, both on
                                // success and on failure, so the refreshed status appears behind
                                // it.
                                loadOilData(orderId)
                            }

                            override fun onFailure(failureInfo: FailureInfoModel?) {
                                dismissLoding()
                                AskDialog(activity)
                                        .title("退款申请")
                                        .content(failureInfo?.msg?:"")
                                        .dismissClearBtn()
                                        .show()
                                loadOilData(orderId)
                            }
                        })
                    }
                })
                .show()
    }
    /**
     * 加载订单数据
     */
    private fun loadData(orderId: String) {
        // Mall orders are fetched by id, and the parsed order is handed to loadView for rendering.
        stateLayout.showLoadingView()
        //获取订单数据
        HttpHelp.getMallOrderView(orderId,object :IHttpCallback{
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                if (base?.getString("code") == "0") {
                    stateLayout.showContentView()
                    // loadView accepts null. With a null order it only sets the status text and
                    // the pay button listener.
                    val mallOrder = base.parseObject("data", MallOrder::class.java)
                    loadView(mallOrder)//加载数据
                } else {
                    onFailure(FailureInfoModel(base?.msg))
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                stateLayout.showEmptyView(failureInfo?.msg?:"加载失败",
                        failureInfo?.imgId?:R.drawable.ic_error)
            }
        })
    }

    /**
     * 加载数据
     */
    private fun loadView(mallOrder: MallOrder?) {
        // Maps the status code to a label and button visibility. "1" (awaiting payment) labels
        // okBtn for paying. "2" hides pay. "3" hides cancel and keeps okBtn's layout label. "4"
        // and "5" hide both buttons. Any other code is shown raw, and a null status shows "-".
        when (mallOrder?.status?:"-") {
            "1" -> {
                status.text = "待付款"
                okBtn.text = "立即付款"
            }
            "2" -> {
                status.text = "待发货"
                okBtn.visibility = View.GONE
            }
            "3" -> {
                status.text = "待收货"
                cancleBtn.visibility = View.GONE
            }
            "4" -> {
                status.text = "已完成"
                cancleBtn.visibility = View.GONE
                okBtn.visibility = View.GONE
            }
            "5" -> {
                status.text = "已取消"
                cancleBtn.visibility = View.GONE
                okBtn.visibility = View.GONE
            }
            else -> {
                status.text = mallOrder?.status ?: "-"
            }
        }
        // The click handler dispatches on okBtn's current label. Relabeling in repeatPayMoney
        // ("确认收货") or confirmGoods ("评论订单") therefore changes what the next tap does, and a label
        // matching neither branch makes the tap do nothing.
        okBtn.setOnClickListener {
            if (okBtn.text.toString() == "立即付款") {
                repeatPayMoney(mallOrder?.id)
            } else if (okBtn.text.toString() == "确认收货") {
                confirmGoods(mallOrder?.id)
            }
        }
        if (mallOrder != null) {
            // The name and phone are joined with a full-width space, U+3000.
            userName.text = (mallOrder?.goodsOrderInfo?.userName ?: "-") + "\u3000" + mallOrder?.goodsOrderInfo?.userPhone
            userInfo.text = mallOrder?.goodsOrderInfo?.userAddress ?: "-"
            createDate.text = DateUtil.timestamp4date(mallOrder.createTime)
            totalMoney.text = "￥" + mallOrder.totalAmount
            payMoney.text = "￥" + mallOrder.payAmount
            // payType "1" is shown as balance and "2" as Alipay. Every other value, including
            // null, is shown as bank card.
            payType.text = if (mallOrder.payType == "1") "余额" else if (mallOrder.payType == "2") "支付宝" else "银行卡"
            originalPrice.text = "原价" + mallOrder.totalAmount
            cancleBtn.setOnClickListener {
                cancleOrder(mallOrder)
            }
            //分割金额
            try {
                // The per-item price is totalAmount divided by goodsCount parsed as an integer.
                // For example, a total of 99.0 and a count of "3" give "33.0", shown as "33." and
                // "00". A non-numeric count throws, and the catch then shows "0".
                val totalMoney = (mallOrder.totalAmount / mallOrder.goodsCount.toInt()).toString()
                val hasPoint = totalMoney.contains(".")
                val moneyStr = totalMoney + (if (hasPoint) "00" else ".00")
                val moneys = moneyStr.split(".")
                goodsPrice1.text = moneys[0] + "."
                goodsPrice2.text = moneys[1].substring(0, 2)
            } catch (e: Exception) {
                goodsPrice1.text = "0"
                goodsPrice2.text = ""
            }
            ImageUtil.loadImage(goodsImg, mallOrder.goodsImg)
            orderNumber.text = mallOrder.orderNo
            // The paid amount is split the same way as the prices, using the "00" or ".00" padding
            // and the first two fraction digits.
            try {
                val totalMoney = mallOrder.payAmount.toString()
                val hasPoint = totalMoney.contains(".")
                val moneyStr = totalMoney + (if (hasPoint) "00" else ".00")
                val moneys = moneyStr.split(".")
                payMoney1.text = moneys[0] + "."
                payMoney2.text = moneys[1].substring(0, 2)
            } catch (e: Exception) {
                payMoney1.text = "0"
                payMoney1.text = ""
            }
            //分割金额
            try {
                // This recomputes the same per-item price into the same views, so the result
                // matches the earlier block.
                val totalMoney = (mallOrder.totalAmount / mallOrder.goodsCount.toInt()).toString()
                val hasPoint = totalMoney.contains(".")
                val moneyStr = totalMoney + (if (hasPoint) "00" else ".00")
                val moneys = moneyStr.split(".")
                goodsPrice1.text = moneys[0] + "."
                goodsPrice2.text = moneys[1].substring(0, 2)
            } catch (e: Exception) {
                goodsPrice1.text = "0"
                goodsPrice2.text = ""
            }
            // Each deduction line gets its text first and is then hidden when its amount is zero
            // or negative. Only actual deductions stay visible.
            walletPrice.text = "余额抵扣-" + mallOrder.balanceAmount

            if (mallOrder.balanceAmount <= 0) {
                walletPrice.visibility = View.GONE
            }
            integralPrice.text = "积分抵扣-" + mallOrder.scoreAmount
            if (mallOrder.scoreAmount <= 0) {
                integralPrice.visibility = View.GONE
            }
            preferentialPrice.text = "优惠券-" + mallOrder.couponAmount
            if (mallOrder.couponAmount <= 0) {
                preferentialPrice.visibility = View.GONE
            }
            goodsName.text = mallOrder.goodsName

            // businessType picks the type labels: "3" is an oil card with the station name, "2" is
            // an ETC application, and anything else, including null, is a plain product.
            when (mallOrder.businessType?:"-") {
                "3" -> {
                    goodsType.text = "油卡-"+mallOrder.gasName
                    goodsTypeName.text = "油卡"
                }
                "2" -> {
                    goodsType.text = "ETC申请"
                    goodsTypeName.text = "ETC申请"
                }
                else -> {
                    goodsType.text = "商品"
                    goodsTypeName.text = "商品"
                }
            }
        }
    }

    /**
     * 确认收货
     */
    private fun confirmGoods(id: String?) {
        // After confirmation the receipt request is sent. On success okBtn is relabeled "评论订单",
        // which matches neither branch of okBtn's click handler.
        AskDialog(this)
                .title("确认收货")
                .content("您确认已收到货物吗？")
                .clickDetermine(object : AskDialog.OnBtnClickListener {
                    override fun click(dialog: AskDialog, view: View) {
                        dialog.dismiss()
                        showLoding("正在签收...")
                        HttpHelp.confirmReceipt(id, object : IHttpCallback {
                            override fun onSucess(base: BaseModel?) {
                                dismissLoding()
                                if (base?.getString("code") == "0") {
                                    showWarning("已签收")
                                    okBtn.text = "评论订单"
                                } else {
                                    onFailure(FailureInfoModel(base?.msg))
                                }
                            }

                            override fun onFailure(failureInfo: FailureInfoModel?) {
                                dismissLoding()
                                showError(failureInfo?.msg ?: "签收失败")
                            }
                        })
                    }
                })
                .show()
    }

    /**
     * 油卡 余额付款
     */
    fun repayMoney(order :OilingOrder) {
        // The password typed into the dialog is sent as the third argument of payOrder, together
        // with the order's amount and id.
        val dialog = InputPasswordDialog(activity)
        dialog.setTitle("输入密码确认")
        dialog.setMInputPasswordListener(object : InputPasswordListener {
            override fun onBack(dialog: Dialog, s: String) {
                dialog.dismiss()
                showLoding("正在付款")
                HttpHelp.payOrder(order.amountPay, order.id, s, object : IHttpCallback {
                    override fun onSucess(base: BaseModel?) {
                        // On success the "data" object's prepay_id is passed to
                        // PaymentUtil.openWxPay, and the oil order is reloaded by order.id.
                        if (base?.getString("code") == "0") {
                            dismissLoding()
                            showSucess("支付成功")
                            val wxOrder = base?.parseObject("data", WxOrder::class.java)
                            PaymentUtil.openWxPay(wxOrder?.prepay_id, activity)
                            loadOilData(order.id)
                        } else {
                            // A non-zero code becomes a failure carrying only the server message,
                            // which is then handled by onFailure below.
                            onFailure(FailureInfoModel(base?.getString("msg")))
                        }
                    }

                    override fun onFailure(failureInfo: FailureInfoModel?) {
                        dismissLoding()
                        showError(failureInfo?.msg?: "下单失败")
                        // Failure code 2008 offers to open the recharge screen. Any other failure
                        // shows a warning with the same message after the error.
                        if (failureInfo?.code == 2008) {
                            AskDialog(activity)
                                    .title("付款失败")
                                    .content("余额不足以抵扣,是否现在充值？")
                                    .clickDetermine(object : AskDialog.OnBtnClickListener {
                                        override fun click(dialog: AskDialog, view: View) {
                                            dialog.dismiss()
                                            startActivity(Intent(activity, RechargeCenterActivity::class.java))
                                        }
                                    })
                                    .show()
                        } else {
                            showWarning(failureInfo?.msg ?: "请求失败！")
                        }
                    }
                })
            }
        })
        dialog.show()
    }

    /**
     * 付款
     */
    fun repeatPayMoney(orderId: String?) {
        // okBtn is made unclickable to block repeated taps. It is re-enabled only on failure, and
        // after a success the screen is left on the next resume.
        showLoding("正在发起付款")
        okBtn.isClickable = false
        //发起支付
        HttpHelp.continuePay(orderId, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                if (base?.getString("code") == "0") {
                    val order = base?.parseObject("data", WxOrder::class.java)
                    PaymentUtil.openWxPay(order?.prepay_id, activity)
                    showSucess("下单成功请尽快支付费用")
                    okBtn.text = "确认收货"
                    // These two fields arm onResume to forward to the payment result screen with
                    // this order id.
                    mIsGoToPay = true
                    mOrderId = orderId
                } else {
                    onFailure(FailureInfoModel(base?.getString("msg")))
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                okBtn.isClickable = true
                showError(failureInfo?.msg ?: "下单失败")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // finish right after forwarding means the armed flag is acted on once, even though it is
        // never cleared.
        if (mIsGoToPay) {
            val intent = Intent(this, PaymentResultActivity::class.java)
            intent.putExtra("orderId", mOrderId)
            startActivity(intent)
            finish()
        }
    }

    /**
     * 取消订单
     */
    fun cancleOrder(mallOrder: MallOrder) {
        // The whole MallOrder is passed to cancelMallOrder. On success RESULT_OK is set before
        // finishing, which tells the launching screen that the order changed.
        AskDialog(this)
                .title("取消")
                .content("确认取消该订单吗？")
                .clickDetermine(object :AskDialog.OnBtnClickListener{
                    override fun click(dialog: AskDialog, view: View) {
                        dialog.dismiss()
                        showLoding("正在取消")
                        HttpHelp.cancelMallOrder(mallOrder,object : IHttpCallback{
                            override fun onSucess(base: BaseModel?) {
                                dismissLoding()
                                if (base?.getString("code") == "0") {
                                    showWarning("已取消")
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                } else {
                                    onFailure(FailureInfoModel(base?.msg))
                                }
                            }
                            override fun onFailure(failureInfo: FailureInfoModel?){
                                dismissLoding()
                                showError(failureInfo?.msg?:"取消失败")
                            }
                        })
                    }
                })
                .show()
    }
}
