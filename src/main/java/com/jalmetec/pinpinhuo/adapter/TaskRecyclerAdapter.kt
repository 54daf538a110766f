/*
 * Feeds a RecyclerView with Cargo orders and binds each one to an item_task row showing project,
 * route, price, weight or volume, deadline, status and deposit state. Rows are appended, cleared
 * or removed only through the adapter's own list methods, and each button press is passed by
 * position to the OnItemTaskBtnListening set with setOnItemTaskBtnListening. Before the confirm
 * button passes its press on, it checks the deposit. When one is due it asks the user, posts the
 * payment through HttpHelp and forwards only on code "0", while a low-balance reply offers the
 * recharge screen. When cargo.contactNoteIsNull() is false, a CargoNoteDialog is shown before the
 * press is forwarded.
 */
package com.jalmetec.pinpinhuo.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity
import com.jalmetec.pinpinhuo.entity.Cargo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.ViewHolder
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.CargoNoteDialog
import com.jalmetec.pinpinhuo.view.dialog.ZLoading
import com.jalmetec.pinpinhuo.view.iview.OnItemTaskBtnListening

class TaskRecyclerAdapter : RecyclerView.Adapter<ViewHolder.TaskView>() {
    /**
     * Backing list, created empty in init. It is private, so only this adapter's methods change
     * it, and each change is followed by a notify call.
     */
    private val mCargoList: MutableList<Cargo>
    /**
     * Receiver of row and button presses; while it is null, every press is ignored because each
     * call is guarded by a null check or ?.
     */
    private var onItemTaskBtnListening: OnItemTaskBtnListening? = null

    /**
     * Appends at the end and reports only the new range. For example, with 5 rows and 3 new
     * cargos, len is 5 and notifyItemRangeInserted(5, 3) runs. A null argument throws at the !! on
     * the next lines.
     */
    fun putItemData(cargoLists: List<Cargo>?) {
        var len = itemCount
        if (len < 0) {
            len = 0
        }
        mCargoList.addAll(cargoLists!!)
        notifyItemRangeInserted(len, itemCount - len)
    }

    /**
     * Empties the list and redraws every row, since no range is kept.
     */
    fun clearItem() {
        mCargoList.clear()
        notifyDataSetChanged()
    }

    /**
     * The position is looked up before removal. notifyItemRangeChanged afterwards rebinds the rows
     * that moved up, because each bound listener captured its old position.
     */
    fun removeItem(cargo: Cargo) {
        val position = mCargoList.indexOf(cargo)
        notifyItemRemoved(position)
        mCargoList.remove(cargo)
        notifyItemRangeChanged(position, mCargoList.size - position)
    }

    /**
     * Throws for an index outside 0 until itemCount.
     */
    fun getData(index: Int): Cargo {
        return mCargoList[index]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder.TaskView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false)
        return ViewHolder.TaskView(view)
    }

    override fun onBindViewHolder(holder: ViewHolder.TaskView, position: Int) {
        // Holders are recycled, so every branch below sets text or visibility both ways; otherwise
        // a row would keep values from the cargo it showed before.
        val cargo = mCargoList[position]
        if (StringUtil.isNotEmpty(cargo.pname)) {
            holder.textTaskName.text = "项目名称：" + cargo.pname
            holder.textTaskName.visibility = View.VISIBLE
        } else {
            holder.textTaskName.text = "项目名称："
            holder.textTaskName.visibility = View.GONE
        }
        // The tail plate is hidden only for the exact string "0"; any other value shows it.
        if (cargo.istailplate == "0") {
            holder.tailPlate.visibility = View.GONE
        } else {
            holder.tailPlate.visibility = View.VISIBLE
        }
        holder.textOrderNumber.text = "订单编号：" + cargo.cargoCode
        holder.textDistance.text = cargo.sysMileage + "KM"
        holder.textElapsedTime.text = cargo.time
        // The first contact is the pickup and the last is the destination. The count excludes the
        // pickup: 4 contacts give "3个配送点". With a single contact, both ends show it and the count
        // is 0.
        if (cargo.contactList != null && cargo.contactList.size > 0) {
            holder.textOriginName.text = cargo.contactList[0]?.shopName + "　取货点"
            holder.textOriginDetaid.text = cargo.contactList[0]?.address
            holder.textDestinationName.text = cargo.contactList[cargo.contactList.size - 1].shopName + "　目的地"
            holder.textDestinationDetaid.text = cargo.contactList[cargo.contactList.size - 1].address
            holder.textSiteNum.text = (cargo.contactList.size - 1).toString() + "个配送点"
        } else {
            holder.textOriginName.text = ""
            holder.textOriginDetaid.text = ""
            holder.textDestinationName.text = ""
            holder.textDestinationDetaid.text = ""
            holder.textSiteNum.text = ""
        }
        // "0", "0.0", "0.00", null and "" all count as no price and show "面议"; any other string,
        // such as "12.5", shows as "￥12.5".
        if (cargo.sysAmount == "0" || cargo.sysAmount == "0.0" || cargo.sysAmount == "0.00" || cargo.sysAmount == null || cargo.sysAmount == "") {
            holder.price.text = "面议"
        } else {
            holder.price.text = "￥" + cargo.sysAmount
        }
        // Weight wins over volume when both are present.
        if (StringUtil.isNotEmpty(cargo.weight)) {
            holder.qualityName.text = "货物重量："
            holder.cargoQuality.text = cargo.weight
        } else if (StringUtil.isNotEmpty(cargo.volume)) {
            holder.qualityName.text = "货物体积："
            holder.cargoQuality.text = cargo.volume
        } else {
            holder.qualityName.text = ""
            holder.cargoQuality.text = ""
        }
        // requirearrivedate must be numeric; if toLong throws, the catch drops the end date and
        // shows only the start.
        try {
            val times = cargo.requirearrivedate.toLong()
            val dateString = DateUtil.getDateToString(times)
            holder.textDemand.text = cargo.deliverDate + "至" + dateString + "配送完成"
        } catch (e: Exception) {
            holder.textDemand.text = cargo.deliverDate + "开始配送"
        }
        // Both buttons are reset to visible because a recycled holder may have hidden them for a
        // cancelled or refused order.
        holder.btnCancel.visibility = View.VISIBLE
        holder.btnOk.visibility = View.VISIBLE
        // mutate() gives each button its own drawable state, so the tints set below affect only
        // this row.
        holder.btnCancel.background.mutate()
        holder.btnOk.background.mutate()
        val status = cargo.status
        holder.state.text = cargo.status
        when (status) {
            "已取消", "已拒绝" -> {
                holder.btnCancel.visibility = View.GONE
                holder.btnOk.visibility = View.GONE
            }
            "已送达", "待送达", "待评价", "已评价" -> {
                DrawableCompat.setTint(holder.btnCancel.background, ContextCompat.getColor(holder.itemView.context, R.color.color_red33))
                holder.btnCancel.text = "异常报备"
                holder.btnCancel.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_red))
                holder.btnCancel.visibility = View.VISIBLE
                holder.btnOk.visibility = View.VISIBLE
                // Among the finished or delivering statuses, only "待送达" opens the task; the rest
                // open the order view.
                if (status == "待送达") {
                    holder.btnOk.text = "进入任务"
                } else {
                    holder.btnOk.text = "查看订单"
                }
            }
            "派车中", "待接货" -> {
                DrawableCompat.setTint(holder.btnCancel.background, ContextCompat.getColor(holder.itemView.context, R.color.btn_cancel_color))
                holder.btnCancel.text = "拒绝"
                holder.btnCancel.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.font_color_gray))
                holder.btnCancel.visibility = View.VISIBLE
                holder.btnOk.visibility = View.VISIBLE
                holder.btnOk.text = "进入任务"
            }
        }
        // This listener and the ones below pass the position captured at bind time, not the
        // holder's current position.
        holder.itemView.setOnClickListener {
            if (onItemTaskBtnListening != null) {
                onItemTaskBtnListening!!.showDetail(position)
            }
        }
        /**
         * 异常报备，拒绝
         */
        holder.btnCancel.setOnClickListener {
            if (onItemTaskBtnListening != null) {
                // The action is chosen by the label set in the status switch above, so changing
                // those texts changes which callback fires.
                if ("拒绝" == holder.btnCancel.text.toString()) {
                    onItemTaskBtnListening!!.onCancel(position)
                } else if ("异常报备" == holder.btnCancel.text.toString()) {
                    onItemTaskBtnListening!!.onReported(position)
                }
            }
        }
        // The warning icon marks a contact note, but the deposit-due branch further down hides it
        // again.
        if (!cargo.contactNoteIsNull()) {
            holder.warningIcon.visibility = View.VISIBLE
        } else {
            holder.warningIcon.visibility = View.GONE
        }

        holder.btnOk.setOnClickListener(View.OnClickListener {
            /**
             *  未交保证金，有保证金且无缴纳字段为0,有缴纳字段为4的为免保证金不需要缴纳
             */
            if (cargo.marginMoney > 0 && "0" == cargo.isPayMargin && "4" != cargo.isPayMargin) {
                val dialog = AskDialog(it.context)
                dialog.title("未交保证金")
                dialog.content("该订单需要提交${cargo.marginMoney}保证金后可执行任务！\n确认后将扣取您账号余额相应金额")
                dialog.clickDetermine(object : AskDialog.OnBtnClickListener {
                    override fun click(clickedDialog: AskDialog, view: View) {
                        clickedDialog.dismiss()
                        // The loading indicator covers the payment request and is dismissed first
                        // in both callbacks.
                        ZLoading.getZLoadingUtil(dialog.context).showLoading("正在加载", false)
                        HttpHelp.depositPaymentCargo(cargo.cargoId, cargo.marginMoney.toString(), object : IHttpCallback {
                            override fun onSucess(model: BaseModel?) {
                                ZLoading.getZLoadingUtil(dialog.context).dismiss()
                                // Code "0" means the deposit was taken, so the press proceeds.
                                // "2008" means the balance is too low, so the user is offered the
                                // recharge screen. Any other code is routed to onFailure so that
                                // it shows the same error toast.
                                if (model?.getString("code") == "0") {
                                    onItemTaskBtnListening?.onDetermine(position)
                                } else if (model?.getString("code") == "2008") {
                                    val askDialog = AskDialog(dialog.context)
                                    askDialog.title("交付保证金失败")
                                    askDialog.content("余额不足以抵扣保证金,是否现在充值？")
                                    askDialog.clickDetermine(object : AskDialog.OnBtnClickListener {
                                        override fun click(dialog: AskDialog, view: View) {
                                            dialog.dismiss()
                                            askDialog.context.startActivity(Intent(askDialog.context, RechargeCenterActivity::class.java))
                                        }

                                    })
                                    askDialog.show()
                                } else {
                                    onFailure(FailureInfoModel())
                                }
                            }

                            override fun onFailure(failureInfo: FailureInfoModel?) {
                                ZLoading.getZLoadingUtil(dialog.context).dismiss()
                                // A 2008 failure also offers recharge. The error toast below runs
                                // for every failure, including 2008, using the server message or a
                                // default text.
                                if (failureInfo != null && failureInfo.code == 2008) {
                                    val askDialog = AskDialog(dialog.context)
                                    askDialog.title("交付保证金失败")
                                    askDialog.content("余额不足以抵扣保证金,是否现在充值？")
                                    askDialog.clickDetermine(object : AskDialog.OnBtnClickListener {
                                        override fun click(dialog: AskDialog, view: View) {
                                            dialog.dismiss()
                                            askDialog.context.startActivity(Intent(askDialog.context, RechargeCenterActivity::class.java))
                                        }

                                    })
                                    askDialog.show()
                                }
                                BToast.error(dialog.context).text(failureInfo?.msg ?: "扣除保证金失败").show()
                            }

                        })

                    }
                })
                dialog.show()
            } else if (!cargo.contactNoteIsNull()) {
                CargoNoteDialog(it.context, View.OnClickListener {
                    onItemTaskBtnListening?.onDetermine(position)
                }).showNote(cargo)
            } else {
                onItemTaskBtnListening?.onDetermine(position)
            }
        })
        // The tint is reset to the primary color on each bind; the deposit-due branch below turns
        // it red and replaces the status-based label.
        DrawableCompat.setTint(holder.btnOk.background, ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary))
        // The deposit block appears only for a positive marginMoney. For example, isPayMargin "1"
        // shows "已交保证金", and the amount is shown as marginMoney.toString().
        if (cargo.marginMoney > 0) {
            when (cargo.isPayMargin) {
                "4" -> {
                    holder.marginStatusTV.text = "免保证金"
                }
                "0" -> {
                    holder.marginStatusTV.text = "需要保证金"
                    holder.warningIcon.visibility = View.GONE
                    DrawableCompat.setTint(holder.btnOk.background, ContextCompat.getColor(holder.itemView.context, R.color.color_red))
                    holder.btnOk.text = "需要缴纳保证金￥${cargo.marginMoney}"
                }
                else -> {
                    holder.marginStatusTV.text = "已交保证金"
                }
            }
            holder.marginMoneyTV.text = cargo.marginMoney.toString()
            holder.marginView.visibility = View.VISIBLE
        } else {
            holder.marginView.visibility = View.GONE
        }
    }


    override fun getItemCount(): Int {
        return mCargoList.size
    }


    /**
     * Passing null detaches the receiver, so later presses do nothing.
     */
    fun setOnItemTaskBtnListening(clickListening: OnItemTaskBtnListening?) {
        onItemTaskBtnListening = clickListening
    }

    init {
        mCargoList = ArrayList()
    }
}
