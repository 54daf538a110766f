/*
 * Records a check-in at a cargo contact point. On creation it reads the cargo and contact from the
 * intent and the current position from PositionUtil, then measures the distance to the contact to
 * decide whether the user has arrived. That arrival flag sets the default status and the prefilled
 * remark, and the two report buttons switch between them afterwards. A PhotoListAdapter collects
 * photos, stamps them with address, coordinates and cargo code, and tints the submit button as
 * uploads finish. Submitting checks uploads and the remark, posts a JSON body with encoded address
 * and remark, and returns RESULT_OK on success.
 */
package com.jalmetec.pinpinhuo.activity.Task.ClockIn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.amap.api.maps.model.LatLng
import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.DES
import com.jalmetec.pinpinhuo.tools.Http.HttpTools
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.MapMathTools
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.util.UserUtils
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class ClockInActivity : BaseActivity() {

    private var contact: Contact? = null
    private var cargo: CargoDetail? = null
    /**
     * The coordinates are taken once in onCreate and never refreshed, so later moves are not
     * reflected in the submitted lat/lng.
     */
    private var myLng: Double = 0.0
    private var myLat: Double = 0.0
    private var myAddresss: String? = null
    /**
     * Set only in onCreate. It decides whether the "normal" choice means status 1 or status 3.
     */
    private var arrive: Boolean = false
    private var adapter: PhotoListAdapter? = null
    private var putStatus = 1//打卡状态 1正常；2异常；3位置纠正
    private var btnSubmit: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_in)

        setTitle("货运记录")
        btnSubmit = findViewById(R.id.btnOk)

        cargo = intent.getSerializableExtra("cargo") as CargoDetail
        contact = intent.getSerializableExtra("contact") as Contact
        myLat = PositionUtil.getInstance().latLng.latitude
        myLng = PositionUtil.getInstance().latLng.longitude
        myAddresss = PositionUtil.getInstance().address
        if (contact == null) {
            BToast.warning(activity).text("节点信息有误").show()
            finish()
            return
        }
        val addressDetail = findViewById<TextView>(R.id.addressDetail)
        addressDetail.text = contact?.address
        // Arrival means a distance below 300 in MapMathTools units. For example, 120 gives status
        // 1 with the remark hidden, while 450 gives status 3 with a prefilled correction remark.
        if (MapMathTools.getDistance(LatLng(contact!!.lat, contact!!.lng), LatLng(myLat, myLng)) < 300) arrive = true
        if (arrive) {
            findViewById<TextView>(R.id.reportSucess).text = "正常"
            findViewById<TextView>(R.id.reportAbnormal).text = "异常"
            putStatus = 1
            findViewById<EditText>(R.id.editReport).visibility = View.GONE
            findViewById<TextView>(R.id.addressName).text = contact?.address
        } else {
            putStatus = 3
            findViewById<TextView>(R.id.addressName).text = myAddresss
            findViewById<TextView>(R.id.reportSucess).text = "位置纠正"
            findViewById<TextView>(R.id.reportAbnormal).text = "异常"
            // Types "1" and "4" both get the warehouse text, and every other type gets the
            // delivery-point text.
            if ("1" == contact?.type) findViewById<EditText>(R.id.editReport).setText("仓库位置纠正")
            else if ("4" == contact?.type) findViewById<EditText>(R.id.editReport).setText("仓库位置纠正")
            else findViewById<EditText>(R.id.editReport).setText("配送点位置纠正")
        }
        findViewById<TextView>(R.id.addressDetail).text = contact?.address
        findViewById<TextView>(R.id.phoneAndName).text = "${contact?.linkman}　${contact?.mobile}"
        findViewById<TextView>(R.id.clockTime).text = DateUtil.getDateStr(DateUtil.DATA_TIME_SECONDS)
        findViewById<TextView>(R.id.reportSucess).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.reportAbnormal).setOnClickListener(onClickListener)
        AnimUtil.setBtnZoomAnim(findViewById(R.id.btnOk))
        findViewById<TextView>(R.id.btnOk).setOnClickListener(onClickListener)

        adapter = PhotoListAdapter(this, null, File::class.java, true)
        adapter?.setContactID(contact?.contractId)
        // The tint is only a visual cue. sendSing still checks isUploadOK itself before posting.
        adapter?.setOnImageUploadLIstener(object : PhotoListAdapter.OnImageUploadListener {
            override fun onLoadIsOver(isOver: Boolean) {
                btnSubmit?.background?.let {
                    if (isOver) DrawableCompat.setTint(it, ContextCompat.getColor(this@ClockInActivity, R.color.colorPrimary))
                    else DrawableCompat.setTint(it, ContextCompat.getColor(this@ClockInActivity, R.color.font_color_dark_grey))
                }
            }
        })

        // There are three stamp lines: the address (the contact's when arrived, otherwise the
        // current one), the coordinates as lat-lng, and the cargo code.
        val list = ArrayList<String>()
        if (arrive) list.add("地址：${contact?.address}")
        else list.add("地址：${PositionUtil.getInstance().address}")
        list.add("坐标：${myLat}-$myLng")
        list.add("OID：${cargo?.cargoCode}")
        adapter?.setImageStr(list)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }

    /**
     * One listener serves all three views and tells them apart by comparing the clicked view with
     * the findViewById results.
     */
    private val onClickListener = View.OnClickListener {
        // Choosing abnormal clears any prefilled text, so the user must write their own remark
        // before submitting status 2.
        if (it == findViewById<TextView>(R.id.reportAbnormal)) {//异常
            setDrawblesColor(findViewById(R.id.reportSucess), R.color.divider_color)
            setDrawblesColor(findViewById(R.id.reportAbnormal), R.color.ic_color_orange)
            findViewById<EditText>(R.id.editReport).visibility = View.VISIBLE
            findViewById<EditText>(R.id.editReport).setText("")
            findViewById<EditText>(R.id.editReport).hint = "请如实汇报卸货点异常问题"
            putStatus = 2
        } else if (it == findViewById<TextView>(R.id.reportSucess)) {//正常
            // The "normal" button restores the arrival-based status. Arrived means status 1 with
            // no remark; otherwise it is status 3 with a correction remark filled back in.
            if (arrive) {
                findViewById<EditText>(R.id.editReport).visibility = View.GONE
                findViewById<EditText>(R.id.editReport).setText("")
                putStatus = 1
            } else {
                findViewById<EditText>(R.id.editReport).visibility = View.VISIBLE
                if ("1" == contact?.type) findViewById<EditText>(R.id.editReport).setText("仓库位置不正确")
                else if ("4" == contact?.type) findViewById<EditText>(R.id.editReport).setText("仓库位置不正确")
                else findViewById<EditText>(R.id.editReport).setText("配送点位置不正确")
                putStatus = 3
            }
            setDrawblesColor(findViewById(R.id.reportSucess), R.color.ic_color_orange)
            setDrawblesColor(findViewById(R.id.reportAbnormal), R.color.divider_color)
        } else if (it == findViewById<TextView>(R.id.btnOk)) {//提交按钮
            sendSing()
        }
    }

    /**
     * Submission is refused while photos are still uploading. Statuses 2 and 3 need a non-empty
     * remark, while status 1 may submit an empty one. The loading dialog is shown as
     * non-cancelable until the request answers.
     */
    private fun sendSing() {
        val abnormalStr = findViewById<EditText>(R.id.editReport).text.toString()
        if (adapter?.isUploadOK() == false) {
            BToast.warning(activity).text("请等待图片上传完成").show()
            return
        }
        if (putStatus != 1) {
            if (StringUtil.isEmpty(abnormalStr)) {
                BToast.warning(activity).text("请填写异常问题！").show()
                return
            }
        }

        ZLoading.getZLoadingUtil(this).showLoading("正在提交签到信息", false)

        val params = HashMap<String, Any?>()
        // When cargo or its id is null, Kotlin's toString on the nullable value yields the text
        // "null".
        params["cargoid"] = cargo?.cargoId.toString()
        params["cargoContactsId"] = contact?.contractId.toString()
        params["uid"] = UserUtils.getUserInfo().uid
        params["lng"] = myLng.toString()
        params["lat"] = myLat.toString()
        params["sign"] = putStatus.toString()
        // The current position's address is always sent here, even when the screen showed the
        // contact's address because the user had arrived.
        params["address"] = DES.encode(DES.DESKey, PositionUtil.getInstance().address)
        // The same encoded remark goes under both signremark and demo.
        params["signremark"] = DES.encode(DES.DESKey, abnormalStr)
        params["demo"] = DES.encode(DES.DESKey, abnormalStr)
        // The factory key is added only when the adapter returns a non-null list of uploaded image
        // entries.
        adapter?.getHttpImgList()?.let { list ->
            params["factory"] = list
        }
        val json = JSON.toJSONString(params)
        UploadHelp.post("${HttpTools.servicePath}?method=setSign", json, object : UploadHelp.OnUploadListening {
            override fun onSucess(model: BaseModel?) {
                ZLoading.getZLoadingUtil(activity).dismiss()
                BToast.success(this@ClockInActivity.activity).text("提交成功").show()
                // The incoming intent is handed back, so the caller receives the same cargo and
                // contact extras with RESULT_OK.
                this@ClockInActivity.setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // On failure the dialog is dismissed and the screen stays open with its inputs intact,
            // so the user can press submit again.
            override fun onFailure(failureInfoModel: FailureInfoModel?) {
                BToast.warning(activity).text("提交失败${failureInfoModel?.msg}").show()
                ZLoading.getZLoadingUtil(activity).dismiss()
            }

            override fun onProgress(progress: Int) {
            }
        })
    }

    /**
     * Only the left compound drawable (index 0) is tinted, so each report TextView needs a
     * drawable in that slot.
     */
    private fun setDrawblesColor(v: TextView, color: Int) {
        DrawableCompat.setTint(v.compoundDrawables[0], ContextCompat.getColor(activity, color))
    }

    /**
     * Pictures come back under the "data" extra as a File and are handed to the adapter. Other
     * request codes and cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PhotoListAdapter.REQ_CODE_PICTURES && resultCode == Activity.RESULT_OK) {
            val file = data?.getSerializableExtra("data") as File
            adapter?.addImage(file)
        }
    }

}
