/*
 * Records an arrival check-in at a warehouse, either as a normal check-in or as one of two kinds
 * of correction check-in. init reads the contact, the cargo and the check-in type from the
 * launching intent, takes the device position from PositionUtil, and writes it into the contact
 * and the photo captions. Clicks on the two buttons then switch clockType and the remark between
 * modes. submitSign checks the photo uploads and the form, then sends everything through
 * HttpHelp.clock2. On success it returns the updated contact to the caller with RESULT_OK.
 */
package com.jalmetec.pinpinhuo.activity.Task.ClockIn

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.CargoDetail
import com.jalmetec.pinpinhuo.entity.Contact
import com.jalmetec.pinpinhuo.tools.DES
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.util.PositionUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.util.UserUtils
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

import java.io.File

/**
 * 到仓签到
 **/
class MandatoryClockActivity : BaseActivity() {
    /**
     * Taken from the "contact" extra; init overwrites its address and coordinates with the device
     * position.
     */
    private var mContact: Contact? = null
    private var mCargo: CargoDetail? = null
    private var adapter: PhotoListAdapter? = null
    /**
     * Latitude and longitude are read from PositionUtil once in init and are not refreshed before
     * submitSign uses them.
     */
    private var mLat = 0.0;//纬度
    private var mLng = 0.0//经度
    /**
     * Guards init so that the views, listeners and contact changes are set up only once per
     * instance.
     */
    private var isInit:Boolean=false
    /**
     * 打卡状态：
     * 1：到仓打卡
     * 2：目的地错误，纠错打卡
     * 3：手机定位错误，纠错打卡
     */
    private var clockType=1
    /**
     * Set to 1 only when the screen opens with clockType 1. btnError then means a normal check-in
     * (type 1) instead of a phone-location correction (type 3).
     */
    private var isNormal=0

    /**
     * Its background tint shows the upload state: colorPrimary once uploads are over, dark grey
     * otherwise.
     */
    private var btnSubmit:TextView?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mandatory_clock)
        btnSubmit = findViewById<View>(R.id.btnSubmit) as TextView?
       init();
    }

    /**
     * Caption lines (address, coordinates, cargo code) that are handed to the photo adapter.
     */
    private var strList: MutableList<String>? = ArrayList()
    private fun init( ) {
        if(isInit) return
        isInit=true
        setTitle("到仓签到")
        mContact = intent.getSerializableExtra("contact") as Contact?
        mCargo = intent.getSerializableExtra("cargoDetail") as CargoDetail?
        clockType = intent.getIntExtra("isMandatory",2)

        findViewById<TextView>(R.id.addressDetail).setText("地址：${mContact?.address}")
        mLat = PositionUtil.getInstance().latLng.latitude
        mLng = PositionUtil.getInstance().latLng.longitude
        // Type 1 shows the contact's own address and hides the remark. The other types show the
        // device address, which submitSign then validates.
        if(clockType==1){
            findViewById<TextView>(R.id.addressName).setText(mContact?.address)
            findViewById<TextView>(R.id.btnError).setText("正常签到")
            findViewById<EditText>(R.id.remake).setText("")
            isNormal=1
            findViewById<EditText>(R.id.remake).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.addressName).setText(PositionUtil.getInstance().address)
        }

        if(clockType==2){
            // Marks the button for the current correction type in orange and the other in white.
            // Type 1 keeps the tints from the layout.
            DrawableCompat.setTint(findViewById<TextView>(R.id.btnException).getCompoundDrawables()[0], ContextCompat.getColor(activity, R.color.ic_color_orange));
            DrawableCompat.setTint(findViewById<TextView>(R.id.btnError).getCompoundDrawables()[0], ContextCompat.getColor(activity, R.color.white));
        }else if(clockType==3){
            DrawableCompat.setTint(findViewById<TextView>(R.id.btnException).getCompoundDrawables()[0], ContextCompat.getColor(activity, R.color.white));
            DrawableCompat.setTint(findViewById<TextView>(R.id.btnError).getCompoundDrawables()[0], ContextCompat.getColor(activity, R.color.ic_color_orange));
        }

        adapter = PhotoListAdapter(this, null, File::class.java, true)
        adapter?.setContactID(mContact?.contractId)

        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter);

        // Only changes colour. Submission is actually blocked by the isUploadOK check in
        // submitSign.
        adapter?.setOnImageUploadLIstener(object : PhotoListAdapter.OnImageUploadListener {
            override fun onLoadIsOver(isOver: Boolean) {
                btnSubmit?.let { it1 ->
                    it1.background?.apply {
                        if (isOver) {
                            DrawableCompat.setTint(
                                this,
                                ContextCompat.getColor(this@MandatoryClockActivity, R.color.colorPrimary)
                            );
                        } else {
                            DrawableCompat.setTint(
                                this,
                                ContextCompat.getColor(this@MandatoryClockActivity, R.color.font_color_dark_grey)
                            );
                        }
                    }
                }

            }
        });
        // Clears any earlier captions, then adds address, "lat-lng" coordinates and cargo code, in
        // that order.
        if (strList != null) {
            strList!!.clear()
        }
        strList?.add("地址：" + PositionUtil.getInstance().address)
        strList?.add("坐标：" + mLat + "-" + mLng)
        strList?.add("OID：" + mCargo?.cargoCode)
        adapter?.setImageStr(strList)


            // The contact now carries the device position, so the cargoContacts lat/lng sent later
            // equal the top-level lat/lng.
            mContact?.setAddress(PositionUtil.getInstance().address)
        mContact?.lat=mLat
        mContact?.lng=mLng

        findViewById<TextView>(R.id.clockTime).setText("到达时间：" + DateUtil.getDateStr(DateUtil.DATA_TIME_SECONDS))
        findViewById<TextView>(R.id.phoneAndName).setText("${mContact?.linkman}    ${mContact?.mobile}" );

        // With isNormal 1 this returns to a normal check-in and empties the remark. Otherwise it
        // becomes type 3 with a preset location-error remark.
        findViewById<TextView>(R.id.btnError).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                DrawableCompat.setTint(findViewById<TextView>(R.id.btnException).getCompoundDrawables()[0], ContextCompat.getColor(activity, R.color.white));
                DrawableCompat.setTint(findViewById<TextView>(R.id.btnError).getCompoundDrawables()[0], ContextCompat.getColor(activity, R.color.ic_color_orange));
                if(isNormal==1){
                    clockType=1
                    findViewById<EditText>(R.id.remake).setText("")
                    findViewById<EditText>(R.id.remake).visibility=View.GONE
                }else{
                    clockType=3
                    findViewById<EditText>(R.id.remake).setText("手机定位位置错误。")
                    findViewById<EditText>(R.id.remake).visibility=View.VISIBLE
                }

            }
        })
        // Always switches to type 2 with a preset remark. This holds even on a screen opened as
        // type 1, which then needs a non-empty address and remark to submit.
        findViewById<TextView>(R.id.btnException).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                DrawableCompat.setTint(findViewById<TextView>(R.id.btnException).getCompoundDrawables()[0], ContextCompat.getColor(activity, R.color.ic_color_orange));
                DrawableCompat.setTint(findViewById<TextView>(R.id.btnError).getCompoundDrawables()[0], ContextCompat.getColor(activity, R.color.white));
                clockType=2
                findViewById<EditText>(R.id.remake).setText("目的地不正确，纠错打卡。")
                findViewById<EditText>(R.id.remake).visibility=View.VISIBLE
            }
        })
    }

    /**
     * 提交到仓签到
     */
    fun submitSign(view:View){

        // Refuses to submit while the adapter reports that images are not fully uploaded.
        if (adapter != null && !adapter!!.isUploadOK) {
            BToast.warning(activity).text("请等待图片上传完成！").show()
            return
        }
        // Reads the address on display: the contact address for type 1, the device address
        // otherwise.
        val address: String? = findViewById<TextView>(R.id.addressName).getText().toString()

        // Only correction types check the address. For example, clockType 3 with "-" or "null" on
        // display shows a warning and returns.
        if (clockType!=1&&(address == null
                    || address == ""
                    || address == "-"
                    || address == "null")
        ) {
            BToast.warning(activity).text("纠错打卡，位置信息不能为空").show()
            return
        }
        // Correction types also need a non-empty remark. Type 1 submits whatever the hidden remark
        // holds, which is empty after init or a btnError click.
        if(clockType!=1){
            if (StringUtil.isEmpty(
                    findViewById<EditText>(R.id.remake).getText().toString()
                )
            ) {
                BToast.warning(activity).text("备注不能空").show()
                return
            }
        }
        // If the contact, the cargo or the adapter is null, the method returns without sending
        // anything or showing a message.
        if (mContact != null && mCargo != null && adapter != null) {
            // The loading dialog is dismissed in both the success and the failure callback.
            ZLoading.getZLoadingUtil(activity).showLoading("正在签到\n上传图片网络不好可能需要较长时间",false)
            val answer = HashMap<String, String>()
            answer["lat"] = mContact?.lat.toString()
            answer["lng"] = mContact?.lng.toString()
            answer["id"] = mContact?.contractId.toString()
            val params = HashMap<String, Any>()
            params["cargoContacts"] = answer
            params["cargoId"] = mCargo?.cargoId.toString()
            params["lat"] = mLat.toString()
            params["lng"] = mLng.toString()
            // Sends clockType as the arrival status: 1 for normal, 2 for a destination error, 3
            // for a phone-location error.
            params["arrivestatus"] = clockType.toString()
            // The address and the remark ("demo") are both encoded with DES.encode under
            // DES.DESKey before sending.
            params["address"] = DES.encode(DES.DESKey, address.toString())
            params["uid"] = UserUtils.getUserInfo().uid
            params["demo"] = DES.encode(DES.DESKey, findViewById<EditText>(R.id.remake).getText().toString())

            // "factory" carries the adapter's uploaded image list.
            params["factory"] = adapter!!.getHttpImgList()
            HttpHelp.clock2(
                params,
                object :UploadHelp.OnUploadListening{
                    // Marks the contact as arrived ("1") and adds it to the launching intent, so
                    // the caller gets back the original extras plus the updated "contact".
                    override fun onSucess(base: BaseModel?) {
                        BToast.warning(activity).text("签到成功").show()
                        ZLoading.getZLoadingUtil(activity).dismiss()
                        mContact?.arriveStatus="1"
                        val bundle=Bundle()
                        bundle.putSerializable("contact",mContact)
                        intent.putExtras(bundle)
                        setResult(RESULT_OK,intent);
                        finish()
                    }

                    // The screen stays open, so the user can try again after the failure message.
                    override fun onFailure(failureInfo: FailureInfoModel?) {
                        BToast.warning(activity).text("签到失败"+failureInfo?.msg).show()
                        ZLoading.getZLoadingUtil(activity).dismiss()
                    }

                    override fun onProgress(progress: Int) {
                    }
                }
                )
        }
    }
    override  fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only photo results from the adapter's request code are handled; the returned File is
        // appended to the adapter's list.
        if (requestCode == PhotoListAdapter.REQ_CODE_PICTURES && resultCode == RESULT_OK) {
            val resultFile = data?.getSerializableExtra("data") as File
            adapter?.addImage(resultFile)
        }
    }
}
