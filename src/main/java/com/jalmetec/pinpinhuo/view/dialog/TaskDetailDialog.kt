/*
 * Shows one cargo task's details in a reused dialog and turns its buttons into actions reported to
 * an OnItemTaskBtnListening. showDetail stores the cargo and its list position, then showView
 * fills the fields and, by status text, relabels, recolors and rewires the left button or hides
 * the whole action row. Clicks go through onClick, except the left button, whose handler showView
 * replaces on each call. Every callback gets the stored position, and the clock table opens
 * TaskRecordActivity with the cargo.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.jalmetec.pinpinhuo.Base.BaseDialog
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Task.TaskRecordActivity
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.iview.OnItemTaskBtnListening

class TaskDetailDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    /**
     * Hooks each tappable view to onClick once; for the statuses showView handles, btnCancel's
     * listener set here is replaced there, and onClick has no case for it.
     */
    init {
        setContentView(R.layout.dialog_task_detail)
        AnimUtil.setBtnZoomAnim(findViewById(R.id.btnCancel))
        AnimUtil.setBtnZoomAnim(findViewById(R.id.btnOk))
        AnimUtil.setBtnZoomAnim(findViewById(R.id.btnClose))
        AnimUtil.setBtnZoomAnim(findViewById(R.id.contact))
        findViewById<TableLayout>(R.id.showClock).setOnClickListener(this)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.btnOk).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnClose).setOnClickListener(this)
        findViewById<TextView>(R.id.contact).setOnClickListener(this)
    }

    /**
     * Receives the button actions; while null, taps do nothing because every call goes through a
     * safe call.
     */
    var mBtnListening: OnItemTaskBtnListening? = null

    @SuppressLint("SetTextI18n")
    private fun showView(cargo: CargoDetail) {
        findViewById<TextView>(R.id.state).text = cargo.status
        findViewById<TextView>(R.id.state).background.let {
            DrawableCompat.setTint(it, getStateColor(cargo.status))
        }

        findViewById<TextView>(R.id.pName).text = cargo.shipperName
        findViewById<TextView>(R.id.pNumber).text = cargo.cargoId
        findViewById<TextView>(R.id.pTime).text = cargo.cargoDate
        findViewById<TextView>(R.id.price).text = cargo.sysAmount
        findViewById<TextView>(R.id.useWay).text = cargo.cargoType
        findViewById<TextView>(R.id.mileage).text = cargo.distance
        findViewById<TextView>(R.id.consignor).text = cargo.shipperName
        // The remark line is shown only when demo has text and is hidden otherwise, so an empty
        // remark takes no space.
        if (StringUtil.isNotEmpty(cargo.demo)) {
            findViewById<TextView>(R.id.remake).text = cargo.demo
            findViewById<TextView>(R.id.remake).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.remake).visibility = View.GONE
        }
        // Restores the visible, clickable action row first, because a previous cancelled or
        // refused cargo may have hidden it; a status matched by no branch below keeps these
        // defaults and the left button's label and handler from the last call.
        findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnOk).visibility = View.VISIBLE
        findViewById<TextView>(R.id.showClockText).visibility = View.VISIBLE
        findViewById<TableLayout>(R.id.showClock).isClickable = true
        AnimUtil.setBtnZoomAnim(findViewById(R.id.showClock), 1f)
        // The status text picks the left button's role: the first two statuses get a refuse action
        // calling onCancel, the next four an exception-report action calling onReported, and the
        // last two hide all actions and make the clock table unclickable.
        when (cargo.status) {
            "待接货", "派车中" -> {
                findViewById<TextView>(R.id.btnCancel).text = "拒绝"
                findViewById<TextView>(R.id.btnCancel).setTextColor(ContextCompat.getColor(context, R.color.font_color_gray))
                findViewById<TextView>(R.id.btnCancel).background.let {
                    DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.btn_cancel_color))
                }
                // A fresh lambda is set on each call and reads postion only when tapped, so it
                // reports the position given to the latest showDetail.
                findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                    mBtnListening?.onCancel(postion)
                }
                findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnOk).visibility = View.VISIBLE
                findViewById<TextView>(R.id.showClockText).visibility = View.VISIBLE
                findViewById<TableLayout>(R.id.showClock).isClickable = true
                AnimUtil.setBtnZoomAnim(findViewById(R.id.showClock))
            }
            "已评价", "已送达", "待评价", "待送达" -> {
                findViewById<TextView>(R.id.btnCancel).text = "异常报备"
                findViewById<TextView>(R.id.btnCancel).setTextColor(ContextCompat.getColor(context, R.color.color_red))
                findViewById<TextView>(R.id.btnCancel).background.let {
                    DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.color_red33))
                }
                findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                    mBtnListening?.onReported(postion)
                }
                findViewById<TableLayout>(R.id.showClock).isClickable = true
                findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnOk).visibility = View.VISIBLE
                findViewById<TextView>(R.id.showClockText).visibility = View.VISIBLE
                AnimUtil.setBtnZoomAnim(findViewById(R.id.showClock))
            }
            "已取消", "已拒绝" -> {
                findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                findViewById<TextView>(R.id.btnOk).visibility = View.GONE
                findViewById<TextView>(R.id.showClockText).visibility = View.GONE
                findViewById<TableLayout>(R.id.showClock).isClickable = false
            }
        }
        // Contacts of type "1" and "2" supply the origin and destination addresses through
        // getTypeName, which reads mCargoDetail and so needs it already stored.
        findViewById<TextView>(R.id.originAddress).text = getTypeName("1")
        findViewById<TextView>(R.id.desAddress).text = getTypeName("2")
        // Counts type "3" contacts as stops; for example, contacts typed 1, 3, 3, 2 produce 2.
        var num = 0
        cargo.contactList.forEach {
            if (it.type == "3") {
                num++
            }
        }
        findViewById<TextView>(R.id.pass).text = "途经${num}个卸货点"
    }


    /**
     * Returns the address of the first contact with the given type, or the fallback text when none
     * matches; it reads mCargoDetail, so calling it before showDetail has stored a cargo throws at
     * the !!.
     */
    private fun getTypeName(type: String): String {
        mCargoDetail?.contactList!!.forEach {
            if (it.type == type) {
                return it.address
            }
        }
        return "待添加"
    }

    /**
     * Three statuses map to yellow and one to red; the rest, including any unknown status text,
     * fall back to colorPrimary.
     */
    private fun getStateColor(stateName: String): Int {
        return when (stateName) {
            "待接货" -> ContextCompat.getColor(context, R.color.color_yellow)
            "派车中" -> ContextCompat.getColor(context, R.color.color_yellow)
            "待送达" -> ContextCompat.getColor(context, R.color.color_yellow)
            "已取消" -> ContextCompat.getColor(context, R.color.color_red)
            "待评价" -> ContextCompat.getColor(context, R.color.colorPrimary)
            "已送达" -> ContextCompat.getColor(context, R.color.colorPrimary)
            "已评价" -> ContextCompat.getColor(context, R.color.colorPrimary)
            else -> ContextCompat.getColor(context, R.color.colorPrimary)
        }
    }

    /**
     * List position of the shown cargo, handed back in onCancel, onReported and onDetermine.
     */
    private var postion = 0
    var mCargoDetail: CargoDetail? = null

    fun setOnItemTaskBtnListening(btnListening: OnItemTaskBtnListening) {
        mBtnListening = btnListening
    }

    @SuppressLint("SetTextI18n")
    fun showDetail(detail: CargoDetail, i: Int) {
        // show() runs before the fields are filled, but the cargo is stored before showView, which
        // getTypeName relies on.
        show()
        mCargoDetail = detail
        postion = i
        showView(detail)
    }


    /**
     * Finds the clicked view by comparing it with each looked-up view in turn; btnCancel has no
     * branch because showView gives it its own listener.
     */
    override fun onClick(v: View) {
        when (v) {
            findViewById<TableLayout>(R.id.showClock) -> {
                val intent = Intent(context, TaskRecordActivity::class.java)
                intent.putExtra("cargo", mCargoDetail)
                context.startActivity(intent)
            }
            findViewById<TextView>(R.id.btnOk) -> {
                mBtnListening?.onDetermine(postion)

            }
            findViewById<TextView>(R.id.contact) -> {
                // Passes the shipper's mobile, which is null if no cargo has been shown yet.
                mBtnListening?.onContact(mCargoDetail?.shipperMobile)
            }
            findViewById<ImageView>(R.id.btnClose) -> {
                dismiss()
            }
        }
    }
}
