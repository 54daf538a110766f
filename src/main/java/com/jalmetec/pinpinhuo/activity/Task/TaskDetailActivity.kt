package com.jalmetec.pinpinhuo.activity.Task

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvarix.statelayout.StateLayout
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity
import com.jalmetec.pinpinhuo.activity.mapNavigation.DrivingRouteActivity
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.entity.ClockContact
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.CargoNoteDialog
import com.jalmetec.pinpinhuo.view.dialog.OptionsDialog

import okhttp3.Call

class TaskDetailActivity : BaseActivity() {
    public var mCargoDetail:CargoDetail? = null
    var mokBntText: TextView?=null
    var mbtnOk: RelativeLayout?=null
    var mokBtnWarning:ImageView?=null
    private var mRefusedTaskCall: Call?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_detail2)
        mCargoDetail = intent.getSerializableExtra("cargo") as CargoDetail?
        mokBntText = findViewById<TextView>(R.id.okBntText)
        mbtnOk = findViewById(R.id.btnOk)
        mokBtnWarning = findViewById(R.id.okBtnWarning)

    }

    override fun onStart() {
        super.onStart()
        mCargoDetail?.apply{
            findViewById<TextView>(R.id.state).text = status
            findViewById<TextView>(R.id.pName).text = shipperName
            findViewById<TextView>(R.id.pNumber).text = cargoCode
            findViewById<TextView>(R.id.pTime).text = cargoDate
            findViewById<TextView>(R.id.price).text = sysAmount
            findViewById<TextView>(R.id.useWay).text = cargoType
            findViewById<TextView>(R.id.mileage).text = sysMileage

            findViewById<TextView>(R.id.consignor).text = shipperName
            if (StringUtil.isNotEmpty(weight)) {
                findViewById<TextView>(R.id.qualityName).text = "货物重量："
                findViewById<TextView>(R.id.cargoQuality).text = weight

            } else if (StringUtil.isNotEmpty(volume)) {
                findViewById<TextView>(R.id.qualityName).text = "货物体积："
                findViewById<TextView>(R.id.cargoQuality).text = volume
            } else {
                findViewById<TextView>(R.id.qualityName).visibility = View.GONE
                findViewById<TextView>(R.id.cargoQuality).visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.remakeLayout).visibility = View.GONE
            if (null != demo && "null" != demo && "" != demo) {
                findViewById<TextView>(R.id.remake).setText(demo)
                findViewById<LinearLayout>(R.id.remakeLayout).visibility = View.VISIBLE
            }
            //加载货主联系方式
            findViewById<TextView>(R.id.contact).setOnClickListener {
                call(mCargoDetail?.shipperMobile)
            }
            when (status) {
                "待送达", "已送达","待评价","已评价" -> {
                    DrawableCompat.setTint(findViewById<TextView>(R.id.btnCancel).background, ContextCompat.getColor(activity,R.color.color_red33))
                    findViewById<TextView>(R.id.btnCancel).text = "异常报备"
                    findViewById<TextView>(R.id.btnCancel).setTextColor(ContextCompat.getColor(activity,R.color.color_red))
                    findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.btnOk).visibility = View.GONE
                    if (status=="待送达"){
                        findViewById<TextView>(R.id.okBntText).text = "进入任务"
                    }else{
                        findViewById<TextView>(R.id.okBntText).text = "配送记录"
                    }
                    showRecord(this@apply)
                }
                "已取消","已拒绝"->{
                    findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.btnOk).visibility = View.GONE
                }
                "派车中","待接货" -> {

                    DrawableCompat.setTint(findViewById<TextView>(R.id.btnCancel).background, ContextCompat.getColor(activity,R.color.btn_cancel_color))
                    findViewById<TextView>(R.id.btnCancel).text = "拒绝"
                    findViewById<TextView>(R.id.btnCancel).setTextColor(ContextCompat.getColor(activity,R.color.font_color_gray))
                    findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.btnOk).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.okBntText).text = "进入任务"
                    val adapter = Contact2ListAdapter(contactList)
                    findViewById<StateLayout>(R.id.stateLayout).showContentView()
                    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

                }
            }
            if (marginMoney>0){
                findViewById<TextView>(R.id.marginStatus).text = marginStatuName
                when(isPayMargin){
                    "0"->{
                        findViewById<TextView>(R.id.marginStatus).setTextColor(getColorInt(R.color.color_red))
                        DrawableCompat.setTint(findViewById<RelativeLayout>(R.id.btnOk).background, ContextCompat.getColor(activity,R.color.color_red))
                        findViewById<TextView>(R.id.okBntText).text = "需要缴纳保证金￥"+marginMoney
                        findViewById<TextView>(R.id.okBntText).setTextColor(getColorInt(R.color.white))
                        findViewById<ImageView>(R.id.okBtnWarning).visibility = View.GONE
                    }
                    "1"->{
                        findViewById<TextView>(R.id.marginStatus).setTextColor(getColorInt(R.color.colorPrimary))
                    }
                    else->{
                        findViewById<TextView>(R.id.marginStatus).setTextColor(getColorInt(R.color.font_color_gray))
                    }
                }
                findViewById<TextView>(R.id.marginMoney).text = marginMoney.toString()
                findViewById<TableRow>(R.id.marginView).visibility = View.VISIBLE
            }else{
                findViewById<TableRow>(R.id.marginView).visibility = View.GONE
            }
        }
        //拒绝接货单
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            when(findViewById<TextView>(R.id.btnCancel).text.toString()){
                "异常报备"->{
                    var intent = Intent(activity,ReportedAbnormalActivity::class.java)
                    intent.putExtra("cargoId", mCargoDetail?.cargoId)
                    startActivity(intent)
                }
                "拒绝"->{
                    onCancel()
                }
            }

        }
        //进入任务或开始配送
        findViewById<RelativeLayout>(R.id.btnOk).setOnClickListener {
            mCargoDetail?.apply {
                if (marginMoney > 0 && "0" == isPayMargin && "4" != isPayMargin) {
                    val dialog = AskDialog(activity)
                    dialog.title("未交保证金")
                    dialog.content("该订单需要提交${marginMoney}保证金后可执行任务！\n确认后将扣取您账号余额相应金额")
                    dialog.clickDetermine { dialogi, id ->
                        dialogi.dismiss()
                        showLoding("正在加载")
                        HttpHelp.depositPaymentCargo(cargoId,marginMoney.toString()
                        ,object :IHttpCallback{
                            override fun onSucess(base: BaseModel?) {
                                dismissLoding()
                                when(base?.getString("code")){
                                    "0"->{
                                        isPayMargin = "1"
                                        this@TaskDetailActivity.intent.putExtra("cargo", mCargoDetail)
                                        mokBntText?.text = "进入任务"
                                        mbtnOk?.background?.apply {
                                            DrawableCompat.setTint(this,
                                                ContextCompat.getColor(
                                                    activity,
                                                    R.color.colorPrimary
                                                )
                                            )
                                        }
                                        if (!contactNoteIsNull()){
                                            mokBtnWarning?.visibility = View.VISIBLE
                                            CargoNoteDialog(activity, View.OnClickListener { _ ->
                                                okBtnClick()
                                            }).showNote(this@apply)
                                        }else{
                                            okBtnClick()
                                        }
                                    }
                                    "2008"->{
                                        var dialog = AskDialog(dialog.context)
                                        dialog.title("交付保证金失败")
                                        dialog.content("余额不足以抵扣保证金,是否现在充值？")
                                        dialog.clickDetermine { dialogi,id->
                                            dialogi.dismiss()
                                            dialogi.context.startActivity(Intent(dialogi.context
                                                ,RechargeCenterActivity::class.java))
                                        }
                                        dialog.show()
                                    }
                                    else->{
                                        onFailure(FailureInfoModel())
                                    }
                                }

                            }

                            override fun onFailure(failureInfo: FailureInfoModel?) {
                                dismissLoding()
                                if(failureInfo?.code == 2008) {
                                    var dialog = AskDialog(dialog.context)
                                    dialog.title("交付保证金失败")
                                    dialog.content("余额不足以抵扣保证金,是否现在充值？")
                                    dialog.clickDetermine { dialogi, id ->
                                        dialogi.dismiss()
                                        dialogi.context.startActivity(
                                            Intent(
                                                dialogi.context
                                                , RechargeCenterActivity::class.java
                                            )
                                        )
                                    }
                                    dialog.show()
                                }
                                showError(failureInfo?.msg?: "扣除保证金失败")
                            }

                        })
                    }
                    dialog.show()
                }else if (!contactNoteIsNull()){
                    CargoNoteDialog(activity, View.OnClickListener { _ ->
                        okBtnClick()
                    }).showNote(this@apply)
                }else{
                    okBtnClick()
                }
            }
        }
        findViewById<ImageView>(R.id.okBtnWarning).visibility = View.GONE
        mCargoDetail?.apply {
            if (!contactNoteIsNull()){
                findViewById<ImageView>(R.id.okBtnWarning).visibility = View.VISIBLE
            }
        }
    }

    fun okBtnClick(){
        when(findViewById<TextView>(R.id.okBntText).text.toString()){
            "进入任务"->{
                finish()
                var intent = Intent(activity, DrivingRouteActivity::class.java)
                intent.putExtra("cargo",mCargoDetail)
                startActivity(intent)
            }
            "配送记录"->{
                finish()
                var taskRecordActivity = Intent(activity, TaskRecordActivity::class.java)
                taskRecordActivity.putExtra("cargo", mCargoDetail)
                startActivity(taskRecordActivity)
            }
        }
    }

    private fun showRecord(cargo: CargoDetail) {
        findViewById<StateLayout>(R.id.stateLayout).setRefreshListener(object : StateLayout.OnViewRefreshListener{
            override fun refreshClick() {
                findViewById<StateLayout>(R.id.stateLayout).showLoadingView()
                getData(cargo.cargoId)
            }

            override fun loginClick() {

            }

        })
        findViewById<StateLayout>(R.id.stateLayout).refreshLListener.refreshClick()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
    }


    private fun onCancel(){
        mCargoDetail?.apply {
            val dialog = OptionsDialog.getInstance(activity)
            dialog.setData("钱不够", "路不好走", "车辆故障", "封路", "堵车", "App系统故障", "不想配送", "临时有事")
            dialog.setOnResultsSelect(object : OptionsDialog.OnResultsSelect {
                override fun onComplete(ss: Array<out String>?) {

                    ss?.let {
                        if (it.size > 0) {
                            mRefusedTaskCall?.let {
                                if ( it.isExecuted()) {
                                    it.cancel()
                                }
                            }
                            //执行拒绝接货单
                            mRefusedTaskCall =  HttpHelp.rejectCargo(it[0],cargoId,object :IHttpCallback{
                                override fun onSucess(base: BaseModel) {
                                    Toast.makeText(activity, "拒绝成功", Toast.LENGTH_SHORT).show()
                                    finish()
                                }

                                override fun onFailure(model: FailureInfoModel?) {
                                    Toast.makeText(activity, model?.msg, Toast.LENGTH_SHORT).show()
                                }
                            })

                        }

                    }
                }

            })
            dialog.show()
        }
    }
    private fun getData(cargoId:String?){
        findViewById<StateLayout>(R.id.stateLayout).showLoadingView()
        HttpHelp.getCargoClock(cargoId ?: "", object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                val list = base.parseArray("cargoContactList", ClockContact::class.java)
                if (list.size <= 0) {
                    findViewById<StateLayout>(R.id.stateLayout).showEmptyView("暂无签到信息",R.drawable.ic_state_null)
                } else {
                    val adapter = ClockDetailAdapter(activity, list)
                    findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                    findViewById<StateLayout>(R.id.stateLayout).showContentView()
                }
            }

            override fun onFailure(model: FailureInfoModel?) {
                if (null != model) {
                    findViewById<StateLayout>(R.id.stateLayout).showEmptyView(model.msg,model.imgId)
                } else {
                    findViewById<StateLayout>(R.id.stateLayout).showEmptyView("加载失败",R.drawable.ic_error)
                }
            }
        })
    }
}
