/*
 * Shows a non-cancelable dialog that collects a recruit application: name, phone and sex, plus
 * either a car type (own-car box checked) or a driver-licence type, number and uploaded licence
 * photo (box unchecked). Tapping the licence image starts CameraActivity from the host activity,
 * so the host must pass the resulting file back through setDrivingLicensePhoto, which shows and
 * uploads it. The upload callbacks, the remove button and signUp all share imageLink, the URL
 * returned by the upload. signUp checks the fields in a fixed order, submits through
 * HttpHelp.applyFor and closes the dialog only when the server returns code 0.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.alibaba.fastjson.JSON
import com.bravin.btoast.BToast
import com.bumptech.glide.Glide
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Recruit
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.HttpTools
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.cameraUtil.CameraActivity

import java.io.File
import java.util.LinkedHashMap

class RecruitDialog(private val mActivity: Activity, recruit: Recruit) : Dialog(mActivity) {

    /**
     * signUp reads the id from this field and returns without doing anything if it is null.
     */
    private var recruit: Recruit? = recruit
    private var userName: TextView
    private var phone: TextView
    private var imgFemale: ImageView
    private var imgMale: ImageView
    /**
     * Sent as-is to the server; it stays "男" unless the female option is tapped.
     */
    private var sex = "男"
    /**
     * Its checked state decides which set of fields signUp requires and the value sent as isCar.
     */
    private var ownBox: CheckBox
    // 上传照片返回的链接
    private var imageLink: String? = null

    init{
        val contentView = View.inflate(context, R.layout.dialog_recruit, null)
        setContentView(contentView)
        window!!.setBackgroundDrawableResource(R.color.transparent)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Back key and outside taps do not close the dialog, so it closes only through the
        // confirmed cancel or a successful sign-up.
        setCancelable(false)
        userName = contentView.findViewById(R.id.userName)
        phone = contentView.findViewById(R.id.phone)
        imgFemale = contentView.findViewById(R.id.imgFemale)
        imgMale = contentView.findViewById(R.id.imgMale)
        ownBox = contentView.findViewById(R.id.ownBox)

        // 关闭拍摄面板
        findViewById<LinearLayout>(R.id.driverLicenseInfoLayout).visibility = View.GONE
        findViewById<ImageView>(R.id.removerButton).visibility = View.GONE
        findViewById<TextView>(R.id.uploadText).visibility = View.GONE

        // 取消编辑
        findViewById<ImageView>(R.id.removerButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Undoes a successful upload: the photo can be taken again, and clearing imageLink
                // makes signUp require a new upload.
                findViewById<ImageView>(R.id.driverLicenseImg).isClickable = true
                findViewById<ImageView>(R.id.driverLicenseImg).setImageDrawable(null)
                findViewById<ImageView>(R.id.removerButton).visibility = View.GONE
                findViewById<TextView>(R.id.uploadText).visibility = View.GONE
                imageLink = null
            }
        })

        // 拍摄驾驶证
        findViewById<ImageView>(R.id.driverLicenseImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openCamer()
            }
        })

        // 判断是否有车的按钮
        ownBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Checked means the applicant has a car, so the car fields replace the licence and
                // photo fields.
                findViewById<LinearLayout>(R.id.carNumberLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.driverLicenseInfoLayout).visibility = View.GONE
                ownBox.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            } else {
                findViewById<LinearLayout>(R.id.carNumberLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.driverLicenseInfoLayout).visibility = View.VISIBLE
                ownBox.setTextColor(ContextCompat.getColor(context, R.color.gray9))
            }
        }
        // 报名申请
        contentView.findViewById<TextView>(R.id.sign).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                signUp()
            }
        })
        // 关闭窗口
        contentView.findViewById<TextView>(R.id.cancel).setOnClickListener {
            // Closing asks for confirmation first, because the entered data is lost; on confirm
            // both this dialog and the question dialog are dismissed.
            AskDialog(context)
                    .title("确定关闭申请吗？")
                    .content("关闭申请您将会丢失已填写的信息！")
                    .clickDetermine(object : AskDialog.OnBtnClickListener {
                        override fun click(dialog: AskDialog, view: View) {
                            this@RecruitDialog.dismiss()
                            dialog.dismiss()
                        }
                    })
                    .show()
        }
        // 选择性别
        val maleLayout = contentView.findViewById<LinearLayout>(R.id.male)
        val femaleLayout = contentView.findViewById<LinearLayout>(R.id.female)
        femaleLayout.setOnClickListener {
            // The tint is applied to the current drawables of both icons, so the selected icon is
            // colorPrimary and the other is gray.
            val gray = ContextCompat.getColor(context, R.color.font_color_gray)
            DrawableCompat.setTint(imgMale.drawable, gray)
            val cyan = ContextCompat.getColor(context, R.color.colorPrimary)
            DrawableCompat.setTint(imgFemale.drawable, cyan)
            sex = "女"
        }
        maleLayout.setOnClickListener {
            val cyan = ContextCompat.getColor(context, R.color.colorPrimary)
            DrawableCompat.setTint(imgMale.drawable, cyan)
            val gray = ContextCompat.getColor(context, R.color.font_color_gray)
            DrawableCompat.setTint(imgFemale.drawable, gray)
            sex = "男"
        }
    }

    private fun openCamer() {
        // 开启拍照插件
        CameraActivity.startMe(mActivity, REQ_CODE_PICTURES, CameraActivity.MongolianLayerType.CARD)
    }

    fun setDrivingLicensePhoto(imgFile: File) {
        // Clears the link from any earlier photo, so signUp cannot submit a stale URL while this
        // upload is still running.
        imageLink = null
        // 将裁剪后的照片显示出来
        Glide.with(context).load(imgFile).into(findViewById<ImageView>(R.id.driverLicenseImg))
        // 调用上传照片的方法
        // 去上传图片
        submitFiel(imgFile, 3)
    }
    private fun submitFiel(file: File, type: Int) {
        val url = HttpTools.getServicePath() + "?method=uploadImg"
        val dataMap = LinkedHashMap<String, Any>()
        HttpTools.getAnyUrlMUTT(dataMap, "uploadImg")
        dataMap["type"] = type
        // Blocks a second camera launch while the upload runs; the remove button stays hidden
        // until the upload succeeds.
        findViewById<ImageView>(R.id.driverLicenseImg).isClickable = false
        findViewById<ImageView>(R.id.removerButton).visibility = View.GONE
        // The map is sent as a JSON string, and the file goes in the "picdata" form field.
        UploadHelp.sendFromDataPostRequest(url, JSON.toJSONString(dataMap), "picdata", file, object : UploadHelp.OnUploadListening {

            override fun onSucess(base: BaseModel?) {
                // View.post moves these UI updates onto the main thread, whatever thread the
                // upload listener is called on.
                findViewById<TextView>(R.id.uploadText).post(Runnable {
                    BToast.warning(context).text("驾驶证上传成功").show()
                    // If the response or its "url" is missing, imageLink stays null and signUp
                    // keeps asking for an upload.
                    imageLink = base?.getString("url")
                    findViewById<TextView>(R.id.uploadText).visibility = View.GONE
                    findViewById<ImageView>(R.id.removerButton).visibility = View.VISIBLE
                })
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                findViewById<TextView>(R.id.uploadText).post(Runnable {
                    BToast.warning(context).text("上传失败").show()
                    findViewById<TextView>(R.id.uploadText).visibility = View.GONE
                    // 上传失败后允许重新拍摄
                    findViewById<ImageView>(R.id.driverLicenseImg).isClickable = true
                })
            }

            override fun onProgress(progress: Int) {
                // Any progress report shows the uploading text; the success and failure callbacks
                // hide it again.
                findViewById<TextView>(R.id.uploadText).post(Runnable { findViewById<TextView>(R.id.uploadText).visibility = View.VISIBLE })
            }
        })
    }
    /** 校验填写的信息并提交报名申请  */
    private fun signUp() {
        val recruit = this.recruit ?: return
        val id = recruit.id
        val userName = this@RecruitDialog.userName.text.toString()
        val phone = this@RecruitDialog.phone.text.toString()
        val driverLicenseType = findViewById<EditText>(R.id.driverLicenseType).text.toString()
        val driverLicenseNumber = findViewById<EditText>(R.id.driverLicenseNumber).text.toString()
        val carType = findViewById<EditText>(R.id.carType).text.toString()
        val isCar = if (ownBox.isChecked) "1" else "0"
        // Only the first failing check is reported. Example: box checked with an empty car type
        // shows "请输入车辆类型" and the licence checks are skipped; box unchecked needs licence type,
        // number and a finished upload.
        if (StringUtil.isEmpty(phone)) {
            BToast.warning(context).text("电话不能为空").show()
        } else if (!StringUtil.isPhoneNum(phone)) {
            BToast.warning(context).text("请输入正确的电话").show()
        } else if (StringUtil.isEmpty(userName)) {
            BToast.warning(context).text("姓名不能为空").show()
        } else if (!StringUtil.isChinese(userName)) {
            BToast.warning(context).text("请输入正确的姓名").show()
        } else if (StringUtil.isEmpty(carType) && ownBox.isChecked) {
            BToast.warning(context).text("请输入车辆类型").show()
        } else if (StringUtil.isEmpty(driverLicenseType) && !ownBox.isChecked) {
            BToast.warning(context).text("请输入驾照类型").show()
        } else if (StringUtil.isEmpty(driverLicenseNumber) && !ownBox.isChecked) {
            BToast.warning(context).text("请输入驾照号码").show()
        } else if (StringUtil.isEmpty(imageLink) && !ownBox.isChecked) {
            BToast.warning(context).text("请上传驾照或等待上传成功").show()
        } else {
            // The loading indicator cannot be cancelled, so both HTTP callbacks must dismiss it.
            ZLoading.getZLoadingUtil(context).showLoading("正在报名", false)
            // Arguments are positional: the car type and licence fields are sent whatever the box
            // state, and a null imageLink is sent as "".
            HttpHelp.applyFor(id, isCar, "1", userName, sex, "", phone, "1", carType, driverLicenseType,
            imageLink?: "", driverLicenseNumber,object :IHttpCallback {
                override fun onSucess(model: BaseModel?) {
                    ZLoading.getZLoadingUtil(context).dismiss()
                    // Only code 0 counts as success; any other code shows the server message and
                    // leaves the dialog open so the user can retry.
                    if (model?.code != null && model.code == 0) {
                        BToast.warning(context).text("报名申请成功！").show()
                        this@RecruitDialog.dismiss()
                    } else {
                        BToast.warning(context).text("申请失败了：" + model?.msg).show()
                    }
                }

                override fun onFailure(failureInfo: FailureInfoModel?) {
                    ZLoading.getZLoadingUtil(context).dismiss()
                    BToast.warning(context).text("申请失败：" + failureInfo?.msg).show()
                }

            })
        }
    }
    companion object {
        // 用于激活拍摄驾照的photoCode
        const val REQ_CODE_PICTURES = 201
    }
}
