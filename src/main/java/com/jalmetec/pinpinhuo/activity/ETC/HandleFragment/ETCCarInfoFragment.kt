/*
 * Collects a truck's details for an ETC card application and stores them in the shared OrderData
 * fields. Five photo slots each pair a ProgressImageView with an UploadData record whose state
 * moves from empty to uploading, done or failed. A tap on an empty slot opens the camera, and
 * onActivityResult uploads the returned file, saving the server URL into the OrderData field for
 * that slot. A user-info observer can prefill two slots, and "next step" writes the form into
 * OrderData, checks it, and only then moves the host ViewPager forward.
 */
package com.jalmetec.pinpinhuo.activity.ETC.HandleFragment

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Data.OrderData
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.ETC.HandleCardActivity
import com.jalmetec.pinpinhuo.controller.LicensePlateKeyboardHelp
import com.jalmetec.pinpinhuo.entity.CarType
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpTools
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.ProgressImageView
import com.jalmetec.pinpinhuo.view.cameraUtil.CameraActivity
import com.jalmetec.pinpinhuo.view.dialog.CarTypeDialog
import com.jalmetec.pinpinhuo.view.dialog.SelectListPopupDialog

import java.io.File
import java.util.LinkedHashMap

import okhttp3.Call

class ETCCarInfoFragment : BaseFragment() {
    /**
     * Kept so the observer attached in initData can be detached in onDestroy; without it the
     * global observer list would keep calling into this fragment.
     */
    private var userInfoObserver: UserInfoObserver? = null
    /**
     * Attached to the three numeric EditTexts so touching them closes the custom plate keyboard.
     */
    private val onTouch = View.OnTouchListener { v: View?, event: MotionEvent? ->
        mLicensePlateKeyboardHelp?.hidden()
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and the
        // system keyboard.
        false
    }
    /**
     * Every click first hides the plate keyboard, so tapping elsewhere works as a dismiss; only
     * the two selector views also open a dialog.
     */
    private val click = View.OnClickListener { v ->
        mLicensePlateKeyboardHelp?.hidden()
        // View does not override equals, so this compares identity with the view found in the
        // layout.
        if (v == mView.findViewById<View>(R.id.selectCarType)) {
            if (mCarTypeDialog != null) mCarTypeDialog!!.show()
        } else if (v == mView.findViewById<View>(R.id.licensePlateType)) {
            if (mSelectLicensePlateType != null) mSelectLicensePlateType!!.show()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_etc_car_info

    /**
     * Wires all listeners, builds the plate keyboard, the five upload slots and both dialogs, and
     * registers the user-info observer; it runs before any handler here that reads photoData1..5
     * or the dialogs.
     */
    override fun initData() {
        mView.findViewById<View>(R.id.viewLayout).setOnClickListener(click)
        mView.findViewById<View>(R.id.photo1).setOnClickListener(click)
        mView.findViewById<View>(R.id.photo2).setOnClickListener(click)
        mView.findViewById<View>(R.id.photo3).setOnClickListener(click)
        mView.findViewById<View>(R.id.photo4).setOnClickListener(click)
        mView.findViewById<View>(R.id.photo5).setOnClickListener(click)
        mView.findViewById<View>(R.id.selectCarType).setOnClickListener(click)
        mView.findViewById<View>(R.id.licensePlateType).setOnClickListener(click)
        mView.findViewById<View>(R.id.personNum).setOnTouchListener(onTouch)
        mView.findViewById<View>(R.id.axleNum).setOnTouchListener(onTouch)
        mView.findViewById<View>(R.id.wheelsNum).setOnTouchListener(onTouch)
        mView.findViewById<View>(R.id.isDangerous).setOnClickListener(click)
        mView.findViewById<View>(R.id.noDangerous).setOnClickListener(click)
        mView.findViewById<View>(R.id.isAffiliated).setOnClickListener(click)
        mView.findViewById<View>(R.id.noAffiliated).setOnClickListener(click)
        mView.findViewById<View>(R.id.isHeavyTractor).setOnClickListener(click)
        //司机证主页
        mView.findViewById<View>(R.id.photo1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // State 2 means the last upload failed, so a tap retries with the file already
                // held; state -1 means no photo, so a tap opens the camera; in states 0, 1 and 3 a
                // tap does nothing.
                if (photoData1 != null && photoData1!!.state == 2) {
                    uploadImg(photoData1)
                } else if (v is ProgressImageView) {
                    if (photoData1 != null && photoData1!!.state == -1) {
                        // The camera overlay type is chosen per slot: CARD for the document
                        // photos, PHOTO for the two truck shots.
                        setOpenCameraBtn(v, CameraActivity.MongolianLayerType.CARD)
                    }
                }
            }
        })
        //司机证副页
        mView.findViewById<View>(R.id.photo2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (photoData2 != null && photoData2!!.state == 2) {
                    uploadImg(photoData2)
                } else if (v is ProgressImageView) {
                    if (photoData2 != null && photoData2!!.state == -1) {
                        setOpenCameraBtn(v, CameraActivity.MongolianLayerType.CARD)
                    }
                }
            }
        })
        //车头照片
        mView.findViewById<View>(R.id.photo3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (photoData3 != null && photoData3!!.state == 2) {
                    uploadImg(photoData3)
                } else if (v is ProgressImageView) {
                    if (photoData3 != null && photoData3!!.state == -1) {
                        setOpenCameraBtn(v, CameraActivity.MongolianLayerType.PHOTO)
                    }
                }
            }
        })
        //车身照片
        mView.findViewById<View>(R.id.photo4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (photoData4 != null && photoData4!!.state == 2) {
                    uploadImg(photoData4)
                } else if (v is ProgressImageView) {
                    if (photoData4 != null && photoData4!!.state == -1) {
                        setOpenCameraBtn(v, CameraActivity.MongolianLayerType.PHOTO)
                    }
                }
            }
        })
        //运营证
        mView.findViewById<View>(R.id.photo5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (photoData5 != null && photoData5!!.state == 2) {
                    uploadImg(photoData5)
                } else if (v is ProgressImageView) {
                    if (photoData5 != null && photoData5!!.state == -1) {
                        setOpenCameraBtn(v, CameraActivity.MongolianLayerType.CARD)
                    }
                }
            }
        })
        // The keyboard fills the eight plate cells inputNum1..8, which saveUserPageInfo later
        // joins into the plate number.
        mLicensePlateKeyboardHelp = LicensePlateKeyboardHelp(mView.findViewById<View>(R.id.keyboardLayout))
        if (mLicensePlateKeyboardHelp != null) mLicensePlateKeyboardHelp!!.setInputTextView(mView.findViewById<View>(R.id.inputNum1) as TextView,
                mView.findViewById<View>(R.id.inputNum2) as TextView,
                mView.findViewById<View>(R.id.inputNum3) as TextView,
                mView.findViewById<View>(R.id.inputNum4) as TextView,
                mView.findViewById<View>(R.id.inputNum5) as TextView,
                mView.findViewById<View>(R.id.inputNum6) as TextView,
                mView.findViewById<View>(R.id.inputNum7) as TextView,
                mView.findViewById<View>(R.id.inputNum8) as TextView)
        if (mLicensePlateKeyboardHelp != null) mLicensePlateKeyboardHelp!!.hidden()
        // All five slots post to the same URL; they differ only in the type code and the OrderData
        // field they fill.
        val path = HttpTools.getServicePath() + "?method=uploadImg"
        // The first argument is the type code sent with the upload; photo1 and photo2 share one
        // code, photo3 and photo4 another.
        photoData1 = UploadData("3", path, mView.findViewById(R.id.photo1), mView.findViewById<View>(R.id.deletePhoto1) as ImageView)
        //司机证副页
        photoData2 = UploadData("3", path, mView.findViewById(R.id.photo2), mView.findViewById<View>(R.id.deletePhoto2) as ImageView)
        //车头照片
        photoData3 = UploadData("6", path, mView.findViewById(R.id.photo3), mView.findViewById<View>(R.id.deletePhoto3) as ImageView)
        //车身照片
        photoData4 = UploadData("6", path, mView.findViewById(R.id.photo4), mView.findViewById<View>(R.id.deletePhoto4) as ImageView)
        //运营证
        photoData5 = UploadData("5", path, mView.findViewById(R.id.photo5), mView.findViewById<View>(R.id.deletePhoto5) as ImageView)

        //选择车辆类型
        mCarTypeDialog = CarTypeDialog(requireContext(), object : CarTypeDialog.OnCarTypeInfoListening {
            override fun complete(carType: CarType) {
                mCarType = carType
                mView.findViewById<TextView>(R.id.selectCarType).setText(carType.name)
                mView.findViewById<TextView>(R.id.selectCarType).setTextColor(getColor(R.color.font_color_black))
            }
        })
        mSelectLicensePlateType = SelectListPopupDialog(requireContext())
        // These four labels are the only values the plate-colour field can take besides its
        // placeholder text.
        mSelectLicensePlateType?.setData("黄色", "蓝色", "渐变绿色", "黄绿双拼")
        mSelectLicensePlateType?.setOnClickListener(object : SelectListPopupDialog.OnClickItemListener {
            override fun onClickItemListener(messaage: String, dialog: SelectListPopupDialog) {
                dialog.dismiss()
                mView.findViewById<TextView>(R.id.licensePlateType).setText(messaage)
                mView.findViewById<TextView>(R.id.licensePlateType).setTextColor(getColor(R.color.font_color_black))
            }
        })
        mView.findViewById<View>(R.id.nextStep).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveUserPageInfo()
            }
        })
        //用户信息改变时进行监听
        UserInfoObservers.getInstance().attach(object : UserInfoObserver {
            // Prefills slots 1 and 3 from the profile when the images are non-empty, filling
            // OrderData as an upload would.
            override fun updateUserInfo(userInfo: UserInfo) {
                if (StringUtil.isNotEmpty(userInfo.driverImg)) {
                    ImageUtil.loadImage(mView.findViewById<ProgressImageView>(R.id.photo1), userInfo.driverImg)
                    OrderData.licenceHomeImg = userInfo.driverImg
                    mView.findViewById<ImageView>(R.id.deletePhoto1).setVisibility(View.VISIBLE)
                    // State 0 marks the slot as uploaded, so taps are ignored until the user
                    // removes it with the delete button.
                    if (photoData1 != null) photoData1!!.state = 0
                }
                if (StringUtil.isNotEmpty(userInfo.truckImg)) {
                    ImageUtil.loadImage(mView.findViewById<ProgressImageView>(R.id.photo3), userInfo.truckImg)
                    OrderData.carFrontImg = userInfo.truckImg
                    mView.findViewById<ImageView>(R.id.deletePhoto3).setVisibility(View.VISIBLE)
                    if (photoData3 != null) photoData3!!.state = 0
                }
            }
        }.also { userInfoObserver = it })
    }

    //保存数据跳转下一步
    private fun saveUserPageInfo() {
        // Still holds the placeholder text if no colour was picked; that case is turned into null
        // below so validation catches it.
        val licensePlateColor = mView.findViewById<TextView>(R.id.licensePlateType).text.toString()
        // If neither radio button is checked the value is "0", the same as choosing "no".
        val isHazardous = if (mView.findViewById<RadioButton>(R.id.isDangerous).isChecked) "1" else "0"
        val isAffiliated = if (mView.findViewById<RadioButton>(R.id.isAffiliated).isChecked) "1" else "0"
        val builder = StringBuilder()
        // Joins the eight plate cells in order; empty cells add nothing, so a plate with fewer
        // characters just yields a shorter string.
        val carLicense = builder.append(mView.findViewById<TextView>(R.id.inputNum1).text.toString())
                .append(mView.findViewById<TextView>(R.id.inputNum2).text)
                .append(mView.findViewById<TextView>(R.id.inputNum3).text)
                .append(mView.findViewById<TextView>(R.id.inputNum4).text)
                .append(mView.findViewById<TextView>(R.id.inputNum5).text)
                .append(mView.findViewById<TextView>(R.id.inputNum6).text)
                .append(mView.findViewById<TextView>(R.id.inputNum7).text)
                .append(mView.findViewById<TextView>(R.id.inputNum8).text).toString()
        //车牌号
        OrderData.truckNo = carLicense
        //车辆类型
        OrderData.truckType = if (mCarType == null) null else mCarType!!.name
        //车牌类型
        OrderData.truckPlateColor = if (licensePlateColor == "请选择车牌类型") null else licensePlateColor
        //核定载入数量
        OrderData.approvedManned = mView.findViewById<EditText>(R.id.personNum).text.toString()
        //车轴数
        OrderData.axleNum = mView.findViewById<EditText>(R.id.axleNum).text.toString()
        //车轮数
        OrderData.tyreNum = mView.findViewById<EditText>(R.id.wheelsNum).text.toString()
        // Every value is written to OrderData before validation, so OrderData keeps partial input
        // even when a warning is shown.
        OrderData.isHazardous = isHazardous
        OrderData.isAffiliated = isAffiliated

        //重型半挂牵引车
        if (mView.findViewById<CheckBox>(R.id.isHeavyTractor).isChecked) {
            // The checkbox replaces any type picked in the dialog, and also passes the car-type
            // check when nothing was picked.
            OrderData.truckType = "重型半挂牵引车"
        }
        // Checks run in this order and only the first failing one shows a warning; the photo
        // checks read OrderData, so a slot still uploading or failed counts as missing.
        if (StringUtil.isEmpty(OrderData.truckNo)) {
            showWarning("请输入车牌号码")
        } else if (OrderData.truckNo.length < 7) {
            // Seven or eight characters pass; for example six filled cells give length 6 and this
            // warning.
            showWarning("请输入完整的车牌号码")
        } else if (StringUtil.isEmpty(OrderData.truckType)) {
            showWarning("请选择车辆类型")
        } else if (StringUtil.isEmpty(OrderData.truckPlateColor)) {
            showWarning("请选择车牌类型")
        } else if (StringUtil.isEmpty(OrderData.approvedManned)) {
            showWarning("请输入核定载入数量")
        } else if (StringUtil.isEmpty(OrderData.axleNum)) {
            showWarning("请输入车轴数量")
        } else if (StringUtil.isEmpty(OrderData.tyreNum)) {
            showWarning("请输入车轮数量")
        } else if (StringUtil.isEmpty(OrderData.licenceHomeImg)) {
            showWarning("驾驶证主页未上传")
        } else if (StringUtil.isEmpty(OrderData.licenceDeputyImg)) {
            showWarning("驾驶证副页未上传")
        } else if (StringUtil.isEmpty(OrderData.carFrontImg)) {
            showWarning("车头照片未上传")
        } else if (StringUtil.isEmpty(OrderData.carImg)) {
            showWarning("车身照片未上传")
        } else if (StringUtil.isEmpty(OrderData.transportImg)) {
            showWarning("运营证未上传")
        } else {
            // Reached only when every field and all five image URLs are set; moves the activity's
            // pager to page index 2.
            val pager = HandleCardActivity.HandleCardActivityViewPage.viewPage
            if (pager != null) pager.setCurrentItem(2)
        }
    }

    /**
     * Stays null until the car-type dialog completes, which leaves truckType null unless the
     * heavy-tractor box is checked.
     */
    var mCarType: CarType? = null
    var mCarTypeDialog: CarTypeDialog? = null
    var mSelectLicensePlateType: SelectListPopupDialog? = null
    var mLicensePlateKeyboardHelp: LicensePlateKeyboardHelp? = null
    /**
     * The slot that last opened the camera; onActivityResult compares against it to know which
     * UploadData gets the returned file.
     */
    var photoView: ProgressImageView? = null
    /**
     * Request code 102 must match the check in onActivityResult or the photo is dropped.
     */
    private fun setOpenCameraBtn(v: ProgressImageView, type: CameraActivity.MongolianLayerType) {
        CameraActivity.startMe(this, 102, type)
        photoView = v
    }

    /**
     * Only the request code is checked; a missing result Intent makes data!! throw, which the
     * catch turns into an error message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 摄像头返回的照片文件
        if (requestCode == 102) {
            try {
                // The camera activity returns the photo as a serializable File under the "data"
                // key.
                val getFile = data!!.getSerializableExtra("data") as File
                // Matches by identity against each slot view; state 1 marks a fresh photo just
                // before uploadImg moves it on to 3.
                if (photoView === mView.findViewById<View>(R.id.photo1)) {
                    if (photoData1 != null) photoData1!!.file = getFile
                    if (photoData1 != null) photoData1!!.state = 1
                    uploadImg(photoData1)
                } else if (photoView === mView.findViewById<View>(R.id.photo2)) {
                    if (photoData2 != null) photoData2!!.file = getFile
                    if (photoData2 != null) photoData2!!.state = 1
                    uploadImg(photoData2)
                } else if (photoView === mView.findViewById<View>(R.id.photo3)) {
                    if (photoData3 != null) photoData3!!.file = getFile
                    if (photoData3 != null) photoData3!!.state = 1
                    uploadImg(photoData3)
                } else if (photoView === mView.findViewById<View>(R.id.photo4)) {
                    if (photoData4 != null) photoData4!!.file = getFile
                    if (photoData4 != null) photoData4!!.state = 1
                    uploadImg(photoData4)
                } else if (photoView === mView.findViewById<View>(R.id.photo5)) {
                    if (photoData5 != null) photoData5!!.file = getFile
                    if (photoData5 != null) photoData5!!.state = 1
                    uploadImg(photoData5)
                }
                // Shows the local file as a preview right away, while the upload runs.
                ImageUtil.loadImage(photoView, getFile)
            } catch (ex: Exception) {
                showError("获取照片失败")
            }
        }
    }

    /**
     * Moves a slot to state 3, sends its file, and on the result either saves the URL and sets
     * state 0 or sets state 2 so the next tap retries.
     */
    private fun uploadImg(uploadData: UploadData?) {
        if (uploadData != null) uploadData.state = 3
        if (uploadData != null) uploadData.photoView.showError("正在上传")
        // The delete button is shown during the upload too, so the user can cancel it with that
        // button.
        if (uploadData != null) uploadData.deletePhoto.setVisibility(View.VISIBLE)
        val map: MutableMap<String, String> = LinkedHashMap()
        // The map goes to HttpTools.getUrlMUTT with the method name before "type" is added, then
        // the whole map is sent as one JSON string.
        HttpTools.getUrlMUTT(map, "uploadImg")
        val type = if (uploadData == null) "2" else uploadData.type
        map["type"] = type
        val baseHttpParameterModel = JSON.toJSONString(map)
        // The file goes out as the "picdata" form part; the returned Call is stored so the delete
        // button can cancel it.
        if (uploadData != null) uploadData.call = UploadHelp.sendFromDataPostRequest(uploadData.url, baseHttpParameterModel, "picdata", uploadData.file, object : UploadHelp.OnUploadListening {
            override fun onSucess(model: BaseModel?) {
                if (model != null) {
                    // Only a response code of exactly 0 counts as success; a null code or any
                    // other value is treated like a failure.
                    if (model.getCode() != null && model.getCode() == 0) {
                        if (uploadData != null) uploadData.photoView.showSuccess("上传完成")
                        if (uploadData != null) uploadData.state = 0
                        val url = model.getString("url")
                        //按照片位置保存上传地址
                        when (uploadData?.photoView?.getId()) {
                            R.id.photo1 -> OrderData.licenceHomeImg = url
                            R.id.photo2 -> OrderData.licenceDeputyImg = url
                            R.id.photo3 -> OrderData.carFrontImg = url
                            R.id.photo4 -> OrderData.carImg = url
                            R.id.photo5 -> OrderData.transportImg = url
                            else -> {
                            }
                        }
                    } else {
                        // State 2 plus this label let the slot's click handler resend the same
                        // file.
                        if (uploadData != null) uploadData.photoView.showError("失败点击重试")
                        if (uploadData != null) uploadData.state = 2
                    }
                } else {
                    if (uploadData != null) uploadData.photoView.showError("失败点击重试")
                    if (uploadData != null) uploadData.state = 2
                }
            }

            override fun onFailure(model: FailureInfoModel) {
                // Acts only while the slot is still uploading; after a delete the state is already
                // -1, so a failure caused by the cancelled call does not turn the slot into retry
                // mode.
                if (uploadData?.state != 3) return
                if (uploadData != null) uploadData.photoView.showError("失败点击重试")
                if (uploadData != null) uploadData.state = 2
            }

            override fun onProgress(progress: Int) {}
        })
    }

    /**
     * Holds one photo slot: its type code, upload URL, preview and delete views, the chosen file,
     * the call in flight and the slot state.
     */
    class UploadData(var type: String, var url: String, var photoView: ProgressImageView, var deletePhoto: ImageView) {
        var file: File? = null
        var call: Call? = null
        /**
         * -1 no photo, 1 photo just taken, 3 uploading, 0 uploaded or prefilled, 2 failed and
         * waiting for a retry tap.
         */
        var state = -1

        init {
            // Delete clears the slot completely, whether it was uploading, failed or done, and
            // also clears the slot's URL in OrderData.
            deletePhoto.setOnClickListener {
                file = null
                // Cancelling the call in flight makes its onFailure arrive after state is -1,
                // which that callback ignores.
                if (call != null) call!!.cancel()
                state = -1
                this.deletePhoto.setVisibility(View.GONE)
                this.photoView.showSuccess("取消")
                this.photoView.setImageResource(R.drawable.ic_camera_bg)
                when (this.photoView.getId()) {
                    R.id.photo1 -> OrderData.licenceHomeImg = null
                    R.id.photo2 -> OrderData.licenceDeputyImg = null
                    R.id.photo3 -> OrderData.carFrontImg = null
                    R.id.photo4 -> OrderData.carImg = null
                    R.id.photo5 -> OrderData.transportImg = null
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Created in initData; the null checks elsewhere cover handlers that could run before that.
     */
    var photoData1: UploadData? = null
    var photoData2: UploadData? = null
    var photoData3: UploadData? = null
    var photoData4: UploadData? = null
    var photoData5: UploadData? = null

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the observer from the global observer list so profile updates no longer reach
        // this fragment's views.
        userInfoObserver?.let { UserInfoObservers.getInstance().removeAttach(it) }
    }
}
