/*
 * Shows a paged list of the user's service orders and lets the user pay, cancel or confirm receipt
 * of each one. The anonymous RecyclerViewHelp built in initData handles paging: onLoad fetches a
 * page through HttpHelp.getMallOrderList and passes the parsed MallOrder items to loadData, while
 * onBindViewHolder turns each order's businessType and status into labels, button visibility and
 * split price text. Button taps go to confirmGoods, cancleOrder or repeatPayMoney, which confirm
 * with the user or ask for a password, call the server, and reload the list on success. Launching
 * WeChat pay sets mIsGoToPay and mOrderId, so the next onResume opens PaymentResultActivity and
 * closes this screen.
 */
package com.jalmetec.pinpinhuo.activity.Mall

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingOrderInfoActivity
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.MallOrder
import com.jalmetec.pinpinhuo.entity.WxOrder
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.PaymentUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.InputPasswordDialog
import java.io.Serializable

/**
 * 商品订单列表
 * **/
class ShoppingListActivity : BaseActivity() {
    /**
     * Paging controller created in initData; it stays null until then, which is why every use goes
     * through a safe call.
     */
    var mPagingListController: RecyclerViewHelp<MallOrder, ViewHolder.MallOrder>? = null
    /**
     * Set only in repeatPayMoney, after WeChat pay is opened for an order whose businessType is
     * not "3"; onResume reads it. It is never cleared, because that path finishes the activity.
     */
    var mIsGoToPay = false//是否前往支付过
    /**
     * Order id handed to PaymentResultActivity in onResume; assigned together with mIsGoToPay.
     */
    var mOrderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopping_list)
        setTitle("服务订单")
        // initData must run after setContentView because it looks up the state, refresh and list
        // views by id.
        initData()
        initView()
    }

    fun initData() {
        this.mPagingListController =
                object : RecyclerViewHelp<MallOrder, ViewHolder.MallOrder>(
                        findViewById<StateLayout>(R.id.stateLayout),
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ) {
                    override fun getViewHolder(v: View?): ViewHolder.MallOrder = ViewHolder.MallOrder(v!!)

                    override fun onClickView(t: MallOrder?, position: Int, view: View) {
                        // businessType "7" opens the charging order detail screen; every other
                        // value, including a null order, opens MallOrderDetailActivity.
                        val intent: Intent = if (t?.businessType == "7") {
                            Intent(this@ShoppingListActivity, ChargingOrderInfoActivity::class.java)
                        } else {
                            Intent(this@ShoppingListActivity, MallOrderDetailActivity::class.java)
                        }
                        // The detail screens receive the whole order under the key "mallOrder", so
                        // MallOrder has to be Serializable.
                        intent.putExtra("mallOrder", t as Serializable)
                        // onActivityResult matches on resultCode 101, not on this request code, so
                        // the detail screen triggers that reload only by returning 101; onStart
                        // reloads on return anyway.
                        this@ShoppingListActivity.startActivityForResult(intent, 101)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onBindViewHolder(t: MallOrder?, holder: ViewHolder.MallOrder, position: Int) {
                        // The action is chosen from the button's current text, which the status
                        // switch below sets. Listeners are reassigned on every bind, so a recycled
                        // holder always acts on the order it now shows.
                        holder.okBtn.setOnClickListener {
                            if (holder.okBtn.text.toString() == "立即付款") {
                                repeatPayMoney(t)
                            } else if (holder.okBtn.text.toString() == "确认收货") {
                                confirmGoods(t?.id)
                            }
                        }
                        holder.clearBtn.setOnClickListener {
                            cancleOrder(t)
                        }

                        ImageUtil.loadImage(holder.goodsImg, t?.goodsImg)
                        holder.name.text = t?.goodsName
                        // A null order or businessType falls through as "-" to the default label
                        // "商品"; only "3" and "2" get their own titles.
                        when (t?.businessType ?: "-") {
                            "3" -> {
                                holder.title.text = "油卡"
                            }
                            "2" -> {
                                holder.title.text = "ETC申请"
                            }
                            else -> {
                                holder.title.text = "商品"
                            }
                        }

                        // Status drives the label, its colour and which buttons show. For "2" the
                        // confirm text is set but the button stays hidden, so only cancel is
                        // offered. For "4" and "5" the button text is left unchanged because the
                        // button is gone.
                        when (t?.status ?: "-") {
                            "1" -> {
                                holder.status.text = "待付款"
                                holder.clearBtn.visibility = View.VISIBLE
                                holder.okBtn.visibility = View.VISIBLE
                                holder.okBtn.text = "立即付款"
                                holder.status.setTextColor(getColorInt(R.color.color_red))
                            }
                            "2" -> {
                                holder.status.text = "待发货"
                                holder.clearBtn.visibility = View.VISIBLE
                                holder.okBtn.visibility = View.GONE
                                holder.okBtn.text = "确认收货"
                                holder.status.setTextColor(getColorInt(R.color.colorPrimary))
                            }
                            "3" -> {
                                holder.status.text = "待收货"
                                holder.clearBtn.visibility = View.GONE
                                holder.okBtn.visibility = View.VISIBLE
                                holder.okBtn.text = "确认收货"
                                holder.status.setTextColor(getColorInt(R.color.ic_color_orange))
                            }
                            "4" -> {
                                holder.status.text = "已完成"
                                holder.clearBtn.visibility = View.GONE
                                holder.okBtn.visibility = View.GONE
                                holder.status.setTextColor(getColorInt(R.color.colorPrimary))
                            }
                            "5" -> {
                                holder.status.text = "已取消"
                                holder.clearBtn.visibility = View.GONE
                                holder.okBtn.visibility = View.GONE
                                holder.status.setTextColor(getColorInt(R.color.font_color_gray))
                            }
                            else -> {
                                // An unknown status shows its raw code with both buttons hidden; a
                                // null order shows "-".
                                holder.status.text = t?.status ?: "-"
                                holder.clearBtn.visibility = View.GONE
                                holder.okBtn.visibility = View.GONE
                            }
                        }

                        // The price fields below need a non-null order; for a null order the
                        // holder keeps whatever those views last showed.
                        if (t == null) return

                        // The coupon line view is always hidden here, even though preferential1/2
                        // are filled further down.
                        holder.preferentialPrice.visibility = View.GONE
                        if (t.scoreAmount > 0) {
                            // Shown only when positive, with two decimals; for example a
                            // scoreAmount of 3.5 prints as "积分抵扣3.50元".
                            holder.integralPrice.text = "积分抵扣${String.format("%1$.2f", t.scoreAmount)}元"
                            holder.integralPrice.visibility = View.VISIBLE
                        } else {
                            holder.integralPrice.visibility = View.GONE
                        }
                        if (t.balanceAmount > 0) {
                            holder.walletPrice.text = "余额抵扣${String.format("%1$.2f", t.balanceAmount)}元"
                            holder.walletPrice.visibility = View.VISIBLE
                        } else {
                            holder.walletPrice.visibility = View.GONE
                        }
                        try {
                            // Unit price is totalAmount divided by the count. The printed number
                            // is padded so it always has at least two fraction digits, then split
                            // at the dot. For example, if the quotient prints as 12.5, it becomes
                            // "12.500", giving "12." and "50"; a printed "12" becomes "12.00".
                            // Extra digits are cut off, not rounded, so 12.345 shows "34". A count
                            // that cannot parse as an Int throws and lands in the catch.
                            val tmp = "${(t.totalAmount / t.goodsCount.toInt())}".let {
                                "$it${if (it.contains(".")) "00" else ".00"}"
                            }.split(".")
                            // The integer part and the dot go in one view and exactly two fraction
                            // digits in another, so the two can be styled separately.
                            holder.goodsPrice1.text = tmp[0] + "."
                            holder.goodsPrice2.text = tmp[1].substring(0, 2)
                        } catch (e: Exception) {
                            holder.goodsPrice1.text = "0"
                            holder.goodsPrice2.text = ""
                        }
                        try {
                            // Same padding and split as the unit price, applied to the order total
                            // without division.
                            val tmp = "${t.totalAmount}".let {
                                "$it${if (it.contains(".")) "00" else ".00"}"
                            }.split(".")
                            holder.totalPrice1.text = tmp[0] + "."
                            holder.totalPrice2.text = tmp[1].substring(0, 2)
                        } catch (e: Exception) {
                            holder.totalPrice1.text = "0"
                            holder.totalPrice2.text = ""
                        }
                        try {
                            // Coupon amount, split the same way into integer and two-digit
                            // fraction views.
                            val tmp = "${t.couponAmount}".let {
                                "$it${if (it.contains(".")) "00" else ".00"}"
                            }.split(".")
                            holder.preferential1.text = tmp[0] + "."
                            holder.preferential2.text = tmp[1].substring(0, 2)
                        } catch (e: Exception) {
                            holder.preferential1.text = "0"
                            holder.preferential2.text = ""
                        }
                        "${(t.payAmount + t.balanceAmount)}".let {
                            // The amount shown as actually paid is payAmount plus balanceAmount.
                            // scoreAmount and couponAmount are not added.
                            try {
                                "$it${if (it.contains(".")) "00" else ".00"}".split(".").let {
                                    holder.realPay1.text = it[0] + "."
                                    holder.realPay2.text = it[1].substring(0, 2)
                                }
                            } catch (e: Exception) {
                                holder.realPay1.text = "0"
                                holder.realPay2.text = ""
                            }
                        }
                        // Quantity is shown as the raw goodsCount prefixed with "x".
                        holder.goodsNum.text = "x${t.goodsCount}"

                    }

                    override fun onLoad(baseModel: BaseModel) {
                        // Success requires code "0". Any other code is sent through onFailure with
                        // the server's msg, so both paths show a warning and switch the controller
                        // to its failure state.
                        HttpHelp.getMallOrderList(baseModel, object : IHttpCallback {
                            override fun onSucess(base: BaseModel?) {
                                if (base?.getString("code") == "0")
                                    mPagingListController?.loadData(base?.parseArray("data", MallOrder::class.java), base)
                                else onFailure(FailureInfoModel(base?.getString("msg")))
                            }

                            override fun onFailure(failureInfo: FailureInfoModel?) {
                                showWarning(failureInfo?.msg ?: "出错了")
                                // Lets the controller show its failure view instead of leaving the
                                // list in a loading state.
                                mPagingListController?.showFailure(failureInfo)
                            }

                        })
                    }
                }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The layout manager is set before the RecyclerView is handed to the controller together
        // with the item layout.
        recyclerView.layoutManager = LinearLayoutManager(this)
        mPagingListController?.setListView(R.layout.item_mall_order, findViewById(R.id.recyclerView))
    }

    /**
     * 确认收货
     * **/
    private fun confirmGoods(orderId: String?) {
        val dialog = AskDialog(this)
        dialog.title("确认收货")
                .content("您确认已收到货物吗？")
                .clickDetermine { dialog, view ->
                    dialog.dismiss()
                    // The loading indicator starts only after the user confirms; both callbacks
                    // dismiss it.
                    showLoding("正在签收...")
                    HttpHelp.confirmReceipt(
                            orderId,
                            object : IHttpCallback {
                                override fun onSucess(base: BaseModel?) {
                                    dismissLoding()
                                    if (base?.getString("code") == "0") {
                                        showWarning("已签收")
                                        // Reloading refreshes every row, so the signed order moves
                                        // to its completed state and loses its confirm button.
                                        mPagingListController?.reload()
                                    } else
                                        onFailure(FailureInfoModel(base?.msg))
                                }

                                override fun onFailure(failureInfo: FailureInfoModel?) {
                                    dismissLoding()
                                    showError(failureInfo?.msg ?: "签收失败")
                                }
                            }
                    )
                }
                .show()
    }

    /**
     * 取消订单
     * **/
    private fun cancleOrder(mallOrder: MallOrder?) {
        val dialog = AskDialog(this)
        dialog.title("取消")
                .content("确认取消该订单吗？")
                .clickDetermine { dialog, view ->
                    dialog.dismiss()
                    showLoding("正在取消")
                    HttpHelp.cancelMallOrder(
                            mallOrder,
                            object : IHttpCallback {
                                override fun onSucess(base: BaseModel?) {
                                    // Only code "0" counts as cancelled. Other codes go to
                                    // onFailure, which also dismisses the loading indicator and
                                    // shows the server message.
                                    if (base?.getString("code") == "0") {
                                        showWarning("已取消")
                                        mPagingListController?.reload()
                                        dismissLoding()
                                    } else
                                        onFailure(FailureInfoModel(base?.msg))
                                }

                                override fun onFailure(failureInfo: FailureInfoModel?) {
                                    dismissLoding()
                                    showError(failureInfo?.msg ?: "取消失败")
                                }
                            }
                    )
                }
                .show()
    }

    /**
     * 再次支付
     * **/
    fun repeatPayMoney(mallOrder: MallOrder?) {
        // One callback serves both payment routes chosen at the bottom of the method, and it
        // branches on the order's businessType.
        val listener = object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                if (base?.getString("code") == "0") {
                    dismissLoding()
                    mPagingListController?.reload()
                    // A "3" order is paid directly by the password call, so success means it is
                    // paid. Other types only receive a WeChat prepay order at this point, which
                    // still has to be paid in WeChat.
                    when (mallOrder?.businessType ?: "-") {
                        "3" -> {
                            showSucess("支付成功")
                        }
                        else -> {
                            //唤醒支付
                            val wxOrder: WxOrder? = base?.parseObject("data", WxOrder::class.java)
                            // The prepay_id comes from the "data" object of the response; if that
                            // object is absent, a null id is passed on.
                            PaymentUtil.openWxPay(wxOrder?.prepay_id, this@ShoppingListActivity.getActivity())
                            // These two fields make the next onResume, when the user comes back
                            // from WeChat, open the payment result screen for this order.
                            mIsGoToPay = true
                            mOrderId = mallOrder?.id
                            showSucess("下单成功请尽快支付费用")
                        }
                    }

                } else onFailure(FailureInfoModel(base?.getString("msg")))
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                when (mallOrder?.businessType) {
                    "3" -> {
                        // Failure code 2008 on a "3" order offers to open RechargeCenterActivity;
                        // other failures only show the message or a default hint.
                        if (failureInfo?.code == 2008) {
                            AskDialog(getActivity())
                                    .title("付款失败")
                                    .content("余额不足以抵扣,是否现在充值？")
                                    .clickDetermine { dialog, view ->
                                        dialog.dismiss()
                                        //跳转充值
                                        startActivity(Intent(getActivity(), RechargeCenterActivity::class.java))
                                    }
                                    .show()
                        } else {
                            showWarning(failureInfo?.msg ?: "付款失败可能余额不足！")
                        }
                    }
                    else -> {
                        showError(failureInfo?.msg ?: "下单失败")
                    }
                }
            }

        }
        // A "3" order asks for a password first and pays totalAmount against orderNo. Every other
        // type calls continuePay with the order id and ends in WeChat pay on success.
        when (mallOrder?.businessType ?: "-") {
            "3" -> {
                val dialog = InputPasswordDialog(getActivity())
                dialog.setTitle("输入密码确认")
                dialog.setMInputPasswordListener { inputDialog, password ->
                    inputDialog.dismiss()
                    showLoding("正在付款")
                    HttpHelp.payOrder("${mallOrder?.totalAmount}", mallOrder?.orderNo ?: "", password, listener)
                }
                dialog.show()
            }
            else -> {
                showLoding("正在发起付款")
                HttpHelp.continuePay(mallOrder?.id, listener)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Reloads the list each time the activity becomes visible: the first start after onCreate,
        // and any return from a detail, recharge or WeChat screen.
        mPagingListController?.reload()
    }

    override fun onResume() {
        super.onResume()
        // This runs after the onStart reload. Once payment has been launched, returning here
        // leaves for the result screen and finishes this activity instead of staying on the list.
        if (mIsGoToPay) {
            startActivity(
                    Intent(this, PaymentResultActivity::class.java).apply {
                        putExtra("orderId", mOrderId)
                    })
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 101 from a child screen reloads the list here; other results rely
        // on the reload in onStart.
        when (resultCode) {
            101 -> {
                mPagingListController?.reload()
            }
        }
    }

    /**
     * Empty; all setup is done in initData.
     */
    fun initView() {}

}
