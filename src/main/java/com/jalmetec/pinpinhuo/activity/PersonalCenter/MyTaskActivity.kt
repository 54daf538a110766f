/*
 * Shows the user's task list and the actions for each task. A RecyclerViewHelp tied to a state
 * layout and a pull-to-refresh layout asks for data through onLoad. loadData then fetches cargo
 * through HttpHelp and hands the parsed list back. Each row is bound from a Cargo: its status
 * string picks the action buttons and their labels, and the deposit fields may then override the
 * confirm button. Row taps and confirm taps both go through getCargoDetail, which fetches the full
 * CargoDetail before opening the detail or route screen. Rejecting a task removes it from the
 * adapter and adjusts shared counters, and onResume reloads the list every time the screen comes
 * back.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravin.btoast.BToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.AppInfoObservers
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Task.AddOrderActivity
import com.jalmetec.pinpinhuo.activity.Task.ReportedAbnormalActivity
import com.jalmetec.pinpinhuo.activity.Task.TaskDetailActivity
import com.jalmetec.pinpinhuo.activity.mapNavigation.DrivingRouteActivity
import com.jalmetec.pinpinhuo.controller.RecyclerViewHelp
import com.jalmetec.pinpinhuo.entity.Cargo
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.ViewHolder.TaskView
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.CargoNoteDialog
import com.jalmetec.pinpinhuo.view.dialog.OptionsDialog

import java.io.Serializable

/**
 * 我的任务
 */
class MyTaskActivity : BaseActivity() {
    /**
     * Assigned once in initListView during onCreate and read through safe calls afterwards,
     * including from network callbacks; loadData and onCancel do nothing to the list while it is
     * null.
     */
    var mRecyclerViewHelp: RecyclerViewHelp<Cargo, TaskView>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_task)
        title = "我的任务"
        // The list helper must exist before onResume, which runs after onCreate and calls
        // loadData, which reads mRecyclerViewHelp.
        initListView()
        (findViewById<View>(R.id.add_order) as CardView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@MyTaskActivity, AddOrderActivity::class.java)
                // The "add" value under the "type" extra tells AddOrderActivity it is opened for a
                // new order.
                intent.putExtra("type", "add")
                startActivity(intent)
            }
        })
        AnimUtil.setBtnZoomAnim(findViewById<View>(R.id.add_order) as CardView)
    }

    private fun initListView() {
        // The anonymous subclass gives the helper its view holder, its row binding and its data
        // source; the helper calls onLoad with a BaseModel, and the reply comes back through
        // loadData.
        mRecyclerViewHelp = object : RecyclerViewHelp<Cargo, TaskView>(findViewById<View>(R.id.stateLayout) as StateLayout, findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout?) {
            override fun getViewHolder(v: View?): TaskView {
                // The helper must pass a non-null inflated view here, or the !! throws.
                return TaskView(v!!)
            }

            override fun onBindViewHolder(cargo: Cargo?, holder: TaskView, position: Int) {
                if (cargo == null) return
                // An empty project name hides the line entirely instead of showing only the label.
                if (StringUtil.isNotEmpty(cargo.pname)) {
                    holder.textTaskName.text = "项目名称：" + cargo.pname
                    holder.textTaskName.visibility = View.VISIBLE
                } else {
                    holder.textTaskName.text = "项目名称："
                    holder.textTaskName.visibility = View.GONE
                }
                // Only the exact string "0" hides the tail-plate marker; null or any other value
                // shows it.
                if (cargo.istailplate== "0") {
                    holder.tailPlate.visibility = View.GONE
                } else {
                    holder.tailPlate.visibility = View.VISIBLE
                }

                holder.textOrderNumber.text ="订单编号："+ cargo.cargoCode
                holder.textDistance.text = cargo.sysMileage.toString() + "KM"

                holder.textElapsedTime.text = cargo.time
                val contacts = cargo.contactList
                // An empty or null list clears these texts, so a recycled view shows no old
                // values.
                if (contacts != null && contacts.size > 0) {
                    // The first contact is the pickup point and the last is the destination, so a
                    // single contact fills both and the site count reads 0.
                    holder.textOriginName.setText(contacts[0]?.getShopName()+"　"+"取货点")
                    holder.textOriginDetaid.setText(contacts[0]?.getAddress())
                    holder.textDestinationName.setText(contacts.get(contacts.size - 1).getShopName()+"　"+"目的地")
                    holder.textDestinationDetaid.setText(contacts.get(contacts.size - 1).getAddress())
                    // The count excludes the pickup point: three contacts give "2个配送点".
                    holder.textSiteNum.text = (contacts.size - 1).toString() + "个配送点"
                } else {
                    holder.textOriginName.setText("")
                    holder.textOriginDetaid.setText("")
                    holder.textDestinationName.setText("")
                    holder.textDestinationDetaid.setText("")
                    holder.textSiteNum.text = ""
                }
                // Zero written as "0", "0.0" or "0.00", as well as null or empty, shows "面议"
                // instead of a price; "120" shows "￥120".
                if ((cargo.sysAmount != "0" && cargo.sysAmount != "0.0" && cargo.sysAmount != "0.00")&&cargo.sysAmount!= null && cargo.sysAmount != "") {
                    holder.price.text = "￥" +  cargo.sysAmount.toString()
                } else {
                    holder.price.text = "面议"
                }
                // Weight takes priority over volume. When both are empty, the quality texts are
                // cleared.
                if (StringUtil.isNotEmpty(cargo.weight)) {
                    holder.qualityName.setText("货物重量：");
                    holder.cargoQuality.setText(cargo.weight);
                } else if (StringUtil.isNotEmpty(cargo.volume)) {
                    holder.qualityName.setText("货物体积：");
                    holder.cargoQuality.setText(cargo.volume);
                } else {
                    holder.qualityName.setText("");
                    holder.cargoQuality.setText("");
                }
                // requirearrivedate must parse as a Long; a non-numeric value throws, and the
                // catch falls back to showing only the start date followed by "开始配送".
                try {
                    var mDateBegin = cargo.deliverDate.toString();
                    val toLong = cargo.requirearrivedate.toLong()
                    val mDateEnd = DateUtil.getDateToString(toLong);
                    holder.textDemand.setText(mDateBegin + "至" + mDateEnd + "配送完成");
                }catch (e: java.lang.Exception){
                    holder.textDemand.setText(cargo.deliverDate.toString() + "开始配送");
                }

                // Both buttons are reset to visible first because views are recycled and a
                // cancelled or rejected row may have hidden them earlier.
                holder.btnCancel.visibility = View.VISIBLE
                holder.btnOk.visibility = View.VISIBLE
                // mutate() gives each row its own drawable state, so the tints set below change
                // only this row's buttons, not every view sharing the same background resource.
                holder.btnCancel.background.mutate()
                holder.btnOk.background.mutate()
                val state = cargo.status
                holder.state.text = cargo.status
                // Cancelled or rejected tasks hide both buttons. Delivery-stage states turn the
                // cancel button into an exception report. Dispatching and awaiting-pickup states
                // turn it into a reject button. Any other status keeps whatever labels the view
                // already had.
                when (state) {
                    "已取消", "已拒绝" -> {
                        holder.btnCancel.visibility = View.GONE
                        holder.btnOk.visibility = View.GONE
                    }
                    "待送达","已送达","待评价","已评价" -> {
                        DrawableCompat.setTint(holder.btnCancel.background, ContextCompat.getColor(holder.itemView.context, R.color.color_red33)); //设置背景色
                        holder.btnCancel.text = "异常报备"
                        holder.btnCancel.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.color_red))
                        holder.btnCancel.visibility = View.VISIBLE
                        holder.btnOk.visibility = View.VISIBLE
                        // Only "待送达" keeps the task-entry label; the finished states show "查看订单"
                        // instead.
                        if (state == "待送达"){
                            holder.btnOk.text = "进入任务"
                        }else{
                            holder.btnOk.text = "查看订单"
                        }
                    }
                    "派车中", "待接货" -> {
                        DrawableCompat.setTint(holder.btnCancel.background, ContextCompat.getColor(holder.itemView.context, R.color.btn_cancel_color)); //设置背景色
                        holder.btnCancel.text = "拒绝"
                        holder.btnCancel.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.font_color_gray))
                        holder.btnCancel.visibility = View.VISIBLE
                        holder.btnOk.visibility = View.VISIBLE
                        holder.btnOk.text = "进入任务"
                    }
                }
                //设置点击事件
                holder.itemView.setOnClickListener { showDetail(cargo) }
                // Cancel has no fixed action: it dispatches on the label set by the when block
                // above, so changing those labels without this check breaks rejecting and
                // reporting.
                holder.btnCancel.setOnClickListener(View.OnClickListener {
                    if ("拒绝" == holder.btnCancel.text.toString()) {
                        onCancel(cargo)
                    } else if ("异常报备" == holder.btnCancel.text.toString()) {
                        onReported(cargo)
                    }
                })

                // The warning icon marks cargo that has contact notes; the deposit block below may
                // hide it again, so these two steps must stay in this order.
                if (!cargo.contactNoteIsNull()){
                    holder.warningIcon.visibility=View.VISIBLE
                }else{
                    holder.warningIcon.visibility=View.GONE
                }


                holder.btnOk.setOnClickListener(View.OnClickListener {
                    // A positive deposit that is still unpaid ("0") asks the user to confirm
                    // before anything else happens; otherwise the click goes straight to the notes
                    // dialog or the route screen.
                    if (cargo.marginMoney > 0 && "0" == cargo.isPayMargin && "4" != cargo.isPayMargin) {
                        val dialog = AskDialog(it.context)
                        dialog.title("未交保证金")
                        dialog.content("该订单需要提交" + cargo.marginMoney + "保证金后可执行任务！\n确认后将扣取您账号余额相应金额")
                        dialog.clickDetermine(object : AskDialog.OnBtnClickListener {
                                    override fun click(dialog1: AskDialog, view: View) {
                                        dialog1.dismiss()
                                        showLoding("正在加载")
                                        // The deposit is charged through HttpHelp with the amount
                                        // sent as text; the loading indicator is dismissed in both
                                        // callbacks before any further dialog or navigation.
                                        HttpHelp.depositPaymentCargo(cargo.cargoId, cargo.marginMoney.toString(), object : IHttpCallback {
                                            override fun onSucess(model: BaseModel?) {
                                                dismissLoding()
                                                // Code "0" means the deposit went through, so the
                                                // flow continues exactly as an unguarded confirm
                                                // would. Code "2008" offers a recharge. Any other
                                                // code is routed into onFailure with an empty
                                                // FailureInfoModel.
                                                if (model?.getString("code") == "0") {
                                                    onDetermine(cargo)
                                                } else if (model?.getString("code") == "2008") {
                                                    val askDialog = AskDialog(dialog.context)
                                                    askDialog.title("交付保证金失败")
                                                    askDialog.content("余额不足以抵扣保证金,是否现在充值？")
                                                    askDialog.clickDetermine(object : AskDialog.OnBtnClickListener {
                                                                override fun click(dialog: AskDialog, view: View) {
                                                                    dialog.dismiss()
                                                                    // RechargeCenterActivity is in this same package, so
                                                                    // it needs no import.
                                                                    askDialog.context.startActivity(Intent(askDialog.context, RechargeCenterActivity::class.java));
                                                                }

                                                            })
                                                    askDialog.show()
                                                } else {
                                                    onFailure(FailureInfoModel())
                                                }
                                            }

                                            override fun onFailure(failureInfo: FailureInfoModel?) {
                                                dismissLoding()
                                                //余额不足弹出框
                                                if (failureInfo != null && failureInfo.code == 2008) {
                                                    val askDialog = AskDialog(dialog.context)
                                                    askDialog.title("交付保证金失败")
                                                    askDialog.content("余额不足以抵扣保证金,是否现在充值？")
                                                    askDialog.clickDetermine(object : AskDialog.OnBtnClickListener {
                                                                override fun click(dialog: AskDialog, view: View) {
                                                                    dialog.dismiss()
                                                                    askDialog.context.startActivity(Intent(askDialog.context, RechargeCenterActivity::class.java));
                                                                }

                                                            })
                                                    askDialog.show()
                                                }
                                                BToast.error(dialog.context).text(failureInfo?.msg
                                                        ?: "扣除保证金失败").show()

                                            }

                                        })

                                    }

                                })
                        dialog.show()
                    } else {
                        //判断是否有备注
                        if (!cargo.contactNoteIsNull()){
                            // When notes exist, the notes dialog is shown first, and its button
                            // click is what continues to onDetermine.
                            CargoNoteDialog(it.context, View.OnClickListener { v ->
                                    onDetermine(cargo)
                            }).showNote(cargo)
                        }else{
                            onDetermine(cargo);
                        }
                    }
                })
                // The confirm button is tinted with the primary colour on every bind, so a
                // recycled row does not keep the red tint from an unpaid deposit.
                DrawableCompat.setTint(holder.btnOk.background, ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary)); //设置背景色
                if (cargo.marginMoney > 0) {
                    // "4" marks the deposit as waived and "0" as still owed; any other value
                    // counts as paid. Only the owed case rewrites the confirm button, turning it
                    // red and appending the amount after the when block has set its label.
                    if (cargo.isPayMargin == "4"){
                        holder.marginStatusTV.text = "免保证金"
                    }else if (cargo.isPayMargin == "0") {
                        holder.marginStatusTV.text = "需要保证金"
                        holder.warningIcon.visibility = View.GONE
                        DrawableCompat.setTint(holder.btnOk.background, ContextCompat.getColor(holder.itemView.context, R.color.color_red)); //设置背景色
                        holder.btnOk.text = "需要缴纳保证金￥" + cargo.marginMoney.toString();
                    } else {
                        holder.marginStatusTV.text = "已交保证金"
                    }
                    holder.marginMoneyTV.text = cargo.marginMoney.toString()
                    holder.marginView.visibility = View.VISIBLE
                } else {
                    // Rows without a positive deposit hide the whole deposit area, so its labels
                    // are not reset.
                    holder.marginView.visibility = View.GONE
                }
            }

            override fun onLoad(baseModel: BaseModel) {
                loadData(baseModel)
            }

            // Left empty because row taps are handled by the itemView listener set in
            // onBindViewHolder.
            override fun onClickView(cargo: Cargo?, position: Int, holder: TaskView) {

            }
        }
        var mListView = findViewById<View>(R.id.recyclerView) as RecyclerView;
        // The layout manager is set before the helper receives the RecyclerView, with item_task as
        // the row layout.
        mListView.setLayoutManager(LinearLayoutManager(this))
        mRecyclerViewHelp?.setListView(R.layout.item_task, findViewById<View>(R.id.recyclerView) as RecyclerView)
    }


    fun loadData(model: BaseModel) {
        // The BaseModel from the helper, or a fresh one from onResume, is forwarded as the request
        // model. The reply's "cargoList" array is parsed into Cargo objects and returned to the
        // helper together with the full response.
        HttpHelp.getCargoList("10", model, object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                val list = base.parseArray("cargoList", Cargo::class.java)
                mRecyclerViewHelp?.loadData(list, base)
            }

            override fun onFailure(failureInfo: FailureInfoModel) {
                // Failures go to the helper, which can show them in its state layout instead of a
                // toast.
                mRecyclerViewHelp?.showFailure(failureInfo)
            }

        })
    }

    /**
     * 查看货源详情啦
     */
    fun showDetail(cargo: Cargo) {
        // The list row holds only summary fields, so the full detail is fetched before
        // TaskDetailActivity opens; nothing opens if that request fails.
        getCargoDetail(cargo.cargoId, object : OnGetCargoDetail {
            override fun onCargoDetail(detail: CargoDetail) {
                val intent = Intent(this@MyTaskActivity, TaskDetailActivity::class.java)
                intent.putExtra("cargo", detail as Serializable)
                startActivity(intent)
            }
        })
    }

    /**
     * 拒绝这个货源
     */
    fun onCancel(cargo: Cargo) {
        val optionsDialog = OptionsDialog.getInstance(this)
        // The dialog lists fixed rejection reasons; only the first selected entry is sent as the
        // reason.
        optionsDialog.setData("钱不够", "路不好走", "车辆故障", "封路", "堵车", "App系统故障", "不想配送", "临时有事")
        optionsDialog.setOnResultsSelect(object : OptionsDialog.OnResultsSelect {
            override fun onComplete(ss: Array<String>?) {
                // A null or empty selection sends nothing and shows no loading indicator.
                ss?.size?.let {
                    if (it > 0) {
                        showLoding("正在拒绝")
                        val content = ss[0]
                        HttpHelp.rejectCargo(content, cargo?.cargoId!!, object : IHttpCallback {
                            override fun onSucess(base: BaseModel) {
                                dismissLoding()
                                Toast.makeText(this@MyTaskActivity, "拒绝成功", Toast.LENGTH_SHORT).show()
                                //从列表中去除这个货源
                                if (mRecyclerViewHelp != null && mRecyclerViewHelp?.mListAdapter != null)
                                    // On success the cargo is removed locally instead of
                                    // reloading, and the shared counters move by one: the order
                                    // count goes up and the task count goes down.
                                    mRecyclerViewHelp?.mListAdapter?.removeItem(cargo)
                                //更新接单数量和任务数量
                                AppInfoObservers.getInstance().addGetOrderNum(1)
                                AppInfoObservers.getInstance().reduceTaskNum(1);
                            }

                            override fun onFailure(failureInfo: FailureInfoModel) {
                                dismissLoding()
                                Toast.makeText(this@MyTaskActivity, failureInfo.msg, Toast.LENGTH_SHORT).show()
                            }

                        })
                    }
                }
            }
        })
        optionsDialog.show()
    }

    /**
     * 异常上报
     *
     * @param cargo
     */
    fun onReported(cargo: Cargo) {
        val intent = Intent(this, ReportedAbnormalActivity::class.java)
        // Only the cargo id is passed; the report screen gets everything else on its own.
        intent.putExtra("cargoId", cargo.cargoId);
        startActivity(intent)
    }


    /**
     * 选中了
     */
    fun onDetermine(cargo: Cargo) {
        // Same fetch as showDetail, but it opens the driving route screen; this is where confirm
        // clicks end, whether they came directly, through the notes dialog or after a paid
        // deposit.
        getCargoDetail(cargo.cargoId, object : OnGetCargoDetail {
                    override fun onCargoDetail(detail: CargoDetail) {
                        val intent = Intent(this@MyTaskActivity, DrivingRouteActivity::class.java)
                        intent.putExtra("cargo", detail as Serializable)
                        startActivity(intent)
                    }
                })
    }

    /**
     * 获取详情啦
     */
    fun getCargoDetail(cargoId: String, detail: OnGetCargoDetail) {
        showLoding("加载中")
        // The detail request includes the current location from PositionUtil. On success the whole
        // response is parsed as a CargoDetail and handed to the caller. On failure only a warning
        // toast appears and the callback is never called.
        val location = PositionUtil.getInstance().location
        HttpHelp.getCargoView3(location, cargoId, object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                dismissLoding()
                val cargoDetail = base.parseObject(CargoDetail::class.java)
                detail.onCargoDetail(cargoDetail)
            }

            override fun onFailure(failureInfo: FailureInfoModel) {
                dismissLoding()
                BToast.warning(this@MyTaskActivity).text(failureInfo.msg).show()

            }
        })
    }

    /**
     * 获取列表啦
     */
    override fun onResume() {
        super.onResume()
        // A fresh BaseModel is sent each time the screen returns to the foreground, including
        // right after onCreate, so changes made on the add, detail or route screens show up in the
        // list.
        loadData(BaseModel())
    }

    /**
     * Callback through which getCargoDetail delivers a successfully parsed detail to showDetail or
     * onDetermine.
     */
    interface OnGetCargoDetail {
        fun onCargoDetail(detail: CargoDetail)
    }
}
