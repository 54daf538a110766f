/*
 * Collects a driver's identity and vehicle details on two pages of a view pager: the first holds
 * name, ID number, address and the ID-card and driver's-license photos, the second holds the plate
 * number, vehicle type, trailer flag and vehicle photos. Each photo button opens CameraActivity
 * with request code 100 and remembers which ImageView was tapped, and onActivityResult stores the
 * returned File for that view and uploads it at once. Saved data arrives through updateUserInfo,
 * which fills the views and records the image URLs already on the server, so validation accepts
 * either a new file or a stored URL. The personal page must pass validationIdCard before the pager
 * moves on, and submit runs validationCarInfo before posting the text fields that both validators
 * collected. The activity attaches to UserInfoObservers in onCreate and detaches in onDestroy.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bravin.btoast.BToast
import com.bumptech.glide.Glide
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.adapter.ViewPageAdapter
import com.jalmetec.pinpinhuo.entity.CarType
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.HttpTools
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.CarProvinceDialog
import com.jalmetec.pinpinhuo.view.NoScrollHorizontalViewPager
import com.jalmetec.pinpinhuo.view.ProgressImageView
import com.jalmetec.pinpinhuo.view.cameraUtil.CameraActivity
import com.jalmetec.pinpinhuo.view.dialog.CarTypeDialog

import java.io.File
import java.util.LinkedHashMap

/**
 * Implements CarTypeDialog.OnCarTypeInfoListening to receive the chosen type in complete(), and
 * UserInfoObserver to receive saved data in updateUserInfo.
 */
class EditPersonalDataActivity : BaseActivity(), CarTypeDialog.OnCarTypeInfoListening,
    UserInfoObserver {

    /**
     * 是否有挂车牌
     */
    private var isThereTailPlate: Boolean = false

    /**
     * 身份证人像面照片
     */
    private var cardBehindUrl: String? = null
    /**
     * Each photo has a Url and a File pair: the Url is set from updateUserInfo, the File is set
     * when a new photo is taken, and validation passes if either one is present.
     */
    private var cardBehindImg: File? = null

    /**
     * 身份证国徽面照片
     */
    private var cardFrontUrl: String? = null
    private var cardFrontImg: File? = null

    /**
     * 驾驶证照片
     */
    private var drivingLicenseUrl: String? = null
    private var drivingLicenseImg: File? = null

    /**
     * 行驶证照片
     */
    private var vehicleLicenseFrontUrl: String? = null
    private var vehicleLicenseFront: File? = null

    /**
     * 行驶证背面照片
     */
    private var vehicleLicenseBehindUrl: String? = null
    private var vehicleLicenseBehind: File? = null


    /**
     * 运单照
     */
    private var transport: File? = null

    /**
     * 车头照片
     */
    private var carImg: File? = null
    /**
     * Set only from updateUserInfo; it lets validationCarInfo accept a truck photo that is already
     * on the server.
     */
    private var carUrl: String? = null

    private var dialog: CarTypeDialog? = null
    /**
     * Set only by complete(); while null, validationCarInfo fails and submitInfo sends no brand or
     * size fields.
     */
    private var carType: CarType? = null

    private var carProvinceDialog: CarProvinceDialog? = null

    /**
     * The camera button tapped last; onActivityResult compares it with each page's views to decide
     * which photo field the result belongs to.
     */
    private var imageView: ImageView? = null

    /**
     * Pages are added in order, so pager index 0 is the personal page and index 1 is the car page.
     */
    private var adapter = ViewPageAdapter()

    private var personalView: View? = null
    private var carView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_personal_data)
        setTitle("完善个人信息")

        // Puts the chosen province name at the start of the plate: if the current text contains
        // Chinese and is longer than one character, only the first character is replaced, e.g.
        // "京A12345" with "沪" becomes "沪A12345"; otherwise the whole field becomes the name.
        carProvinceDialog = CarProvinceDialog(this).setOnSelectListening(object : CarProvinceDialog.OnSelectListening {
            override fun select(name: String) {
                val carNum = carView?.findViewById<EditText>(R.id.carNum)?.text.toString()
                carProvinceDialog?.dismiss()
                try {
                    if (StringUtil.isNotEmpty(carNum) && (StringUtil.isContainChinese(carNum.substring(0)) && carNum.length > 1)) {
                        carView?.findViewById<EditText>(R.id.carNum)?.setText("$name${carNum.substring(1, carNum.length)}")
                    } else {
                        carView?.findViewById<EditText>(R.id.carNum)?.setText(name)
                    }
                } catch (e: Exception) {
                    // If building the new text throws, the field falls back to just the province
                    // name.
                    carView?.findViewById<EditText>(R.id.carNum)?.setText(name)
                }

            }

            override fun other() {}
        })


        // The adapter is attached first; addView inflates each layout and returns its root, which
        // is kept for the findViewById lookups below.
        findViewById<NoScrollHorizontalViewPager>(R.id.viewPage).adapter = adapter
        personalView = adapter.addView(this, R.layout.view_personal_authentication)
        carView = adapter.addView(this, R.layout.view_car_authentication)

        /**
         * 设置打开相机的按钮
         */
        //身份证的正反面
        setOpenCameraBtn(personalView!!.findViewById(R.id.idCardBehind), CameraActivity.MongolianLayerType.IDCARD_POSITIVE)
        // Per the field comments, idCardBehind is the portrait side and idCardFront is the emblem
        // side, which is how onActivityResult stores them.
        setOpenCameraBtn(personalView!!.findViewById(R.id.idCardFront), CameraActivity.MongolianLayerType.IDCARD_NEGATIVE)
        //驾驶证的正面
        setOpenCameraBtn(personalView!!.findViewById(R.id.drivingLicense), CameraActivity.MongolianLayerType.CARD)
        //行驶证照片的正反面
        setOpenCameraBtn(carView!!.findViewById(R.id.VLFront), CameraActivity.MongolianLayerType.CARD)
        setOpenCameraBtn(carView!!.findViewById(R.id.VLBehind), CameraActivity.MongolianLayerType.CARD)
        //运单
        setOpenCameraBtn(carView!!.findViewById(R.id.transport), CameraActivity.MongolianLayerType.PHOTO)
        //车头照片
        setOpenCameraBtn(carView!!.findViewById(R.id.carImg), CameraActivity.MongolianLayerType.PHOTO)

        (carView?.findViewById<CheckBox>(R.id.isThereTailPlate))?.setOnCheckedChangeListener {
            // This listener also fires when updateUserInfo sets isChecked, so the flag follows the
            // saved data as well as the user's taps.
            _, isChecked -> isThereTailPlate = isChecked
        }

        carView!!.findViewById<TextView>(R.id.submit).setOnClickListener {
            // Only the car page is validated here; the identity fields are the ones captured when
            // validationIdCard last ran on leaving the first page.
            if (validationCarInfo()) {
                submitInfo()
            }
        }

        carView!!.findViewById<TextView>(R.id.carType).setOnClickListener {
            if (dialog == null) {
                // The dialog is built on the first tap and reused afterwards.
                dialog = CarTypeDialog(this, this)
            }
            dialog?.show()
        }


        this.carView?.findViewById<TextView>(R.id.selectCarPri)?.setOnClickListener{
            carProvinceDialog?.show()
        }

        personalView!!.findViewById<LinearLayout>(R.id.nextBtn).setOnClickListener {
            // The next button and the car tab both require the personal page to validate before
            // switching to page 1.
            if (validationIdCard(personalView!!)) {
                (findViewById<NoScrollHorizontalViewPager>(R.id.viewPage)).currentItem = 1
            }
        }

        personalView!!.findViewById<LinearLayout>(R.id.carViewBtn).setOnClickListener {
            if (validationIdCard(personalView!!)) {
                (findViewById<NoScrollHorizontalViewPager>(R.id.viewPage)).currentItem = 1
            }
        }

        // Going back to page 0 needs no validation.
        carView!!.findViewById<LinearLayout>(R.id.selfViewBtn).setOnClickListener {
            (findViewById<NoScrollHorizontalViewPager>(R.id.viewPage)).currentItem = 0
        }

        // Attaching before reloadUserInfo lets the reloaded data reach updateUserInfo.
        UserInfoObservers.getInstance().attach(this)
        UserInfoObservers.getInstance().reloadUserInfo()

    }

    /**
     * Fills both pages from the saved profile and records the server image URLs; File fields
     * chosen in this session are left as they are.
     */
    override fun updateUserInfo(userInfo: UserInfo) {
        personalView?.findViewById<ProgressImageView>(R.id.idCardBehind)?.apply { ImageUtil.loadEchoImage(this, userInfo.idcardImg) }
        personalView?.findViewById<ProgressImageView>(R.id.drivingLicense)?.apply { ImageUtil.loadEchoImage(this, userInfo.driverImg) }
        personalView?.findViewById<ProgressImageView>(R.id.idCardFront)?.apply { ImageUtil.loadEchoImage(this, userInfo.idcardStateImg) }
        personalView?.findViewById<EditText>(R.id.idCardName)?.setText(userInfo.name)
        personalView?.findViewById<EditText>(R.id.idCardNum)?.setText(userInfo.idcard)

        carView?.findViewById<ProgressImageView>(R.id.VLFront)?.apply { ImageUtil.loadEchoImage(this, userInfo.travelImg) }
        carView?.findViewById<ProgressImageView>(R.id.VLBehind)?.apply { ImageUtil.loadEchoImage(this, userInfo.travelCopyImg) }
        carView?.findViewById<ProgressImageView>(R.id.carImg)?.apply { ImageUtil.loadEchoImage(this, userInfo.truckImg) }
        carView?.findViewById<EditText>(R.id.carNum)?.setText(userInfo.truckNo)

        // Any value other than "0", including null, checks the trailer box.
        carView?.findViewById<CheckBox>(R.id.isThereTailPlate)?.isChecked = userInfo.istailplate != "0"

        // Keeping these URLs lets validation pass for photos uploaded earlier without taking them
        // again.
        cardBehindUrl = userInfo.idcardImg
        cardFrontUrl = userInfo.idcardStateImg
        drivingLicenseUrl = userInfo.driverImg
        vehicleLicenseFrontUrl = userInfo.travelImg
        vehicleLicenseBehindUrl = userInfo.travelCopyImg
        carUrl = userInfo.truckImg
    }


    override fun onDestroy() {
        super.onDestroy()
        UserInfoObservers.getInstance().removeAttach(this)
    }

    /**
     * 提交个人与车辆信息
     */
    private fun submitInfo() {
        // Values come from the fields filled by the validators, so validationIdCard and
        // validationCarInfo must have run first; images are uploaded separately in submitFiel, not
        // sent here.
        val params = LinkedHashMap<String, String>()
        params["name"] = idCarName
        params["idCardNo"] = idCarNum
        params["truckNo"] = carNum
        params["idCarAddress"] = idCarAddress
        params["istailplate"] = if (isThereTailPlate) "1" else "0" //0为没有挂车 1为有挂车
        carType?.apply {
            params["brand"] = this.name
            // brand and brandType both take the type's name.
            params["brandType"] = this.name
            params["truckType"] = this.type
            params["truckLength"] = this.truckSize
            params["truckWeight"] = this.truckWeight
        }

        // On success a toast is shown and the activity closes; on failure the server message is
        // appended to the toast and the page stays open.
        HttpHelp.reUserInfo(params, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                BToast.success(this@EditPersonalDataActivity).text("个人信息提交成功请等待审核通过").show()
                finish()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                BToast.success(this@EditPersonalDataActivity).text("提交失败${failureInfo?.msg}").show()
            }
        })
    }

    /**
     * 上传证件照片
     */
    private fun submitFiel(file: File, type: Int) {
        // The upload goes to the service path with a method query; getAnyUrlMUTT fills the shared
        // request parameters into the map, then the photo's type code is added.
        val uploadPicUrl = HttpTools.getServicePath() + "?method=uploadImg"

        val params = LinkedHashMap<String, Any>()
        HttpTools.getAnyUrlMUTT(params, "uploadImg")

        params["type"] = type

        // Parameters are sent as a JSON string with the image in the "picdata" form field; success
        // shows a toast only and does not change any stored URL.
        UploadHelp.sendFromDataPostRequest(uploadPicUrl, JSON.toJSONString(params), "picdata", file, object : UploadHelp.OnUploadListening {
            override fun onSucess(base: BaseModel?) {
                BToast.warning(this@EditPersonalDataActivity).text("上传成功").show()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {}
            override fun onProgress(value: Int) {}

        })
    }

    /**
     * Reads the plate into carNum and checks the fields in order; the first failing check shows
     * its warning and the method returns false.
     */
    private fun validationCarInfo(): Boolean {
        carNum = carView?.findViewById<EditText>(R.id.carNum)?.text.toString()
        if (StringUtil.isEmpty(carNum)) {
            showWarning("请输入车牌号")
        } else if (!carNumCheck(carNum)) {
            showWarning("车牌号码有误")
        } else if (carType == null) {
            showWarning("请输选择车辆信息")
        } else if (vehicleLicenseFront == null && StringUtil.isEmpty(vehicleLicenseFrontUrl)) {
            showWarning("请拍摄驾驶证正面")
        } else if (vehicleLicenseBehind == null && StringUtil.isEmpty(vehicleLicenseBehindUrl)) {
            showWarning("请拍摄行驶证副页")
        } else if (carImg == null && StringUtil.isEmpty(carUrl)) {
            showWarning("请拍摄车头照片")
        } else {
            return true
        }
        return false
    }


    /**
     * The result depends only on there being no special character and a length above 5, e.g.
     * "京A12345" (7 characters) passes and "京A12" (4) fails.
     */
    private fun carNumCheck(carNum: String): Boolean {
        val hasSpecialChar = StringUtil.isSpecialChar(carNum)
        val provinceCode = if (carNum.length >= 1) StringUtil.isContainChinese(carNum.substring(0, 1)) else true
        val codeCode = if (carNum.length >= 2) StringUtil.isAlpha(carNum.substring(1, 2)) else true
        val num = carNum.length > 5
        return !hasSpecialChar && num
    }


    /**
     * 姓名
     */
    private var idCarName = ""

    /**
     * 证件号码
     */
    private var idCarNum = ""
    /**
     * 证件地址
     */
    private var idCarAddress = ""
    /**
     * 车牌号
     */
    private var carNum = ""

    /**
     * Copies name, ID number and address into the fields that submitInfo later sends, then checks
     * in order: name of at least 2 characters, ID number of exactly 15 or 18 characters (17
     * fails), then the three photos as file or stored URL; the address is not checked.
     */
    private fun validationIdCard(personalView: View): Boolean {
        idCarName = personalView.findViewById<EditText>(R.id.idCardName).text.toString()
        idCarNum = personalView.findViewById<EditText>(R.id.idCardNum).text.toString()
        idCarAddress = personalView.findViewById<EditText>(R.id.idCardAddress).text.toString()
        if (StringUtil.isEmpty(idCarName)) {
            showWarning("请输入姓名")
        } else if (idCarName.length < 2) {
            showWarning("姓名不能小于两个字符")
        } else if (StringUtil.isEmpty(idCarNum)) {
            showWarning("请输入身份证号码")
        } else if (idCarNum.length != 15 && idCarNum.length != 18) {
            showWarning("身份证号码长度有误")
        } else if (cardBehindImg == null && StringUtil.isEmpty(cardBehindUrl)) {
            showWarning("请拍摄身份证人像面")
        } else if (cardFrontImg == null && StringUtil.isEmpty(cardFrontUrl)) {
            showWarning("请拍摄身份证国徽面")
        } else if (drivingLicenseImg == null && StringUtil.isEmpty(drivingLicenseUrl)) {
            showWarning("请拍摄驾驶证")
        } else {
            return true
        }
        return false
    }


    /**
     * Every camera button uses request code 100, so the tapped view is saved here to tell the
     * results apart.
     */
    private fun setOpenCameraBtn(view: ImageView, type: CameraActivity.MongolianLayerType) {
        view.setOnClickListener {
            CameraActivity.startMe(this@EditPersonalDataActivity, 100, type)
            this@EditPersonalDataActivity.imageView = view
        }
    }



    /**
     * A cancelled capture or a missing intent shows "已取消"; OK results with other request codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                100 -> {
                    // CameraActivity returns the captured image as a serializable File under the
                    // "data" key.
                    val file = data.getSerializableExtra("data") as File
                    if (imageView != null && file != null) {
                        // The preview is loaded into the tapped view before the upload starts.
                        Glide.with(this).load(file).into(imageView!!)
                        // The when compares the stored view with each page's view by equality;
                        // each match records the File and uploads it with that photo's own type
                        // code.
                        when (imageView) {
                            personalView?.findViewById<ProgressImageView>(R.id.idCardBehind) -> {
                                cardBehindImg = file
                                submitFiel(file, 2)
                            }
                            personalView?.findViewById<ProgressImageView>(R.id.idCardFront) -> {
                                cardFrontImg = file
                                submitFiel(file, 8)
                            }
                            personalView?.findViewById<ProgressImageView>(R.id.drivingLicense) -> {
                                drivingLicenseImg = file
                                submitFiel(file, 3)
                            }
                            carView?.findViewById<ProgressImageView>(R.id.VLFront) -> {
                                vehicleLicenseFront = file
                                submitFiel(file, 4)
                            }
                            carView?.findViewById<ProgressImageView>(R.id.VLBehind) -> {
                                vehicleLicenseBehind = file
                                submitFiel(file, 9)
                            }
                            carView!!.findViewById<ProgressImageView>(R.id.transport) -> {
                                transport = file
                                submitFiel(file, 5)
                            }
                            carView!!.findViewById<ProgressImageView>(R.id.carImg) -> {
                                carImg = file
                                submitFiel(file, 6)
                            }
                        }
                    }
                }
            }
        } else {
            BToast.warning(this).text("已取消").show()
        }
    }

    /**
     * Stores the chosen type for validation and submission and shows its name on the type button.
     */
    override fun complete(carType: CarType) {
        this.carType = carType
        carView?.findViewById<TextView>(R.id.carType)?.text = carType.name
    }
}
