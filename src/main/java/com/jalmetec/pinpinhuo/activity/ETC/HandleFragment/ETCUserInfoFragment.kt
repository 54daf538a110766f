/*
 * Runs the first page of the card application: it gathers the applicant's name, ID number, bank
 * card number, phone and issuing bank, plus three photos (two ID card sides and a bank card), into
 * the shared OrderData. Each photo slot is an UploadData that moves through the states in its
 * field comment: a tap opens the camera, onActivityResult uploads the file at once, and the upload
 * callback stores the returned URL in OrderData. A user-info observer and a bank-info request
 * prefill fields without overwriting what the user has entered. saveUserPageInfo validates
 * everything and moves the pager to page 1.
 */
package com.jalmetec.pinpinhuo.activity.ETC.HandleFragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jalmetec.pinpinhuo.Base.BaseFragment
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.Data.OrderData
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers
import com.jalmetec.pinpinhuo.Observer.interfaces.UserInfoObserver
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.Inteface.ItemClickListener
import com.jalmetec.pinpinhuo.activity.ETC.HandleCardActivity
import com.jalmetec.pinpinhuo.entity.Bank
import com.jalmetec.pinpinhuo.entity.UserInfo
import com.jalmetec.pinpinhuo.entity.UserStateInfo
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.HttpTools
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.util.UserUtils
import com.jalmetec.pinpinhuo.view.ProgressImageView
import com.jalmetec.pinpinhuo.view.cameraUtil.CameraActivity
import com.jalmetec.pinpinhuo.view.dialog.SelectBankDialog

import java.io.File

import okhttp3.Call

/**
 * The observer attached in initData is kept in userInfoObserver so that onDestroy can detach that
 * same instance from the singleton.
 */
class ETCUserInfoFragment: BaseFragment() {
    private var userInfoObserver: UserInfoObserver? = null

    /**
     * Holds one photo slot: the file picked, its upload state, the in-flight call and the two
     * views that show it. Its upload endpoint and type are fixed when it is built.
     */
    class UploadData {
        var file: File? = null
        var url: String
        var state: Int = -1//-1表示默认状态，1表示已选择照片，3表示正在上传,2表示失败，0表示成功
        var type: String
        var photoView: ProgressImageView
        var deletePhoto: ImageView
        var call: Call?= null
        constructor(type: String, url: String, photoView: ProgressImageView, deletePhoto: ImageView) {
            this.type = type
            this.url = url
            this.photoView = photoView
            this.deletePhoto = deletePhoto

            // The delete button resets the slot to state -1 and cancels any running call. It also
            // clears the OrderData URL chosen by the view id, so a removed photo fails validation
            // in saveUserPageInfo.
            this.deletePhoto.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    file = null
                    call?.cancel()
                    state = -1
                    this@UploadData.deletePhoto.visibility = View.GONE
                    this@UploadData.photoView.showSuccess("取消")
                    this@UploadData.photoView.setImageResource(R.drawable.ic_camera_bg)
                    when(this@UploadData.photoView.id) {
                        R.id.photo1 -> OrderData.frontIdCardImg = null
                        R.id.photo2 -> OrderData.reverseIdCardImg = null
                        R.id.photo3 -> OrderData.bankCardImg = null
                    }
                }
            })

        }
    }

    var mBankName: String?= null
    /**
     * The slot whose camera was opened last; onActivityResult compares this reference with the
     * three views to find which UploadData gets the file.
     */
    var photoView:ProgressImageView?= null
    var photoData1: UploadData?= null
    var photoData2: UploadData?= null
    var photoData3: UploadData?= null
    override fun initData() {

        getMView().findViewById<TextView>(R.id.selectBank).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val dialog = SelectBankDialog(requireContext(), object: ItemClickListener<Bank> {
                    override fun onItemClick(v: Bank, view: View, position: Int) {
                        mBankName = v.name
                        getMView().findViewById<TextView>(R.id.selectBank).text = v.name
                        getMView().findViewById<TextView>(R.id.selectBank).setTextColor(getColor(R.color.font_color_black))
                    }
                })
                dialog.show()
            }
        })

        getMView().findViewById<ProgressImageView>(R.id.photo1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A tap only acts in two states: failed (2) retries the upload of the kept file,
                // and default (-1) opens the camera. In states 0, 1 and 3 nothing happens, so a
                // finished photo must be deleted before it can be retaken.
                if(photoData1?.state == 2) {
                    uploadImg(photoData1)
                } else if(v is ProgressImageView && photoData1?.state == -1){
                    setOpenCameraBtn(v, CameraActivity.MongolianLayerType.IDCARD_NEGATIVE)
                }
            }
        })

        getMView().findViewById<ProgressImageView>(R.id.photo2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(photoData2?.state == 2) {
                    uploadImg(photoData2)
                } else if (v is ProgressImageView && photoData2?.state == -1){
                    setOpenCameraBtn(v, CameraActivity.MongolianLayerType.IDCARD_POSITIVE)
                }
            }
        })

        getMView().findViewById<ProgressImageView>(R.id.photo3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(photoData3?.state == 2) {
                    uploadImg(photoData3)
                } else if(v is ProgressImageView && photoData3?.state == -1){
                    setOpenCameraBtn(v, CameraActivity.MongolianLayerType.CARD)
                }
            }
        })

        getMView().findViewById<TextView>(R.id.nextStep).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                saveUserPageInfo()
            }

        })

        // The slots are built after the click listeners but before the observer attaches, so
        // prefill callbacks can set their state to 0. A tap before this point sees a null slot and
        // does nothing.
        var url: String = "${HttpTools.getServicePath()}?method=uploadImg"
        photoData1 = UploadData("8",url, getMView().findViewById<ProgressImageView>(R.id.photo1), getMView().findViewById<ImageView>(R.id.deletePhoto1))
        photoData2 = UploadData("2",url, getMView().findViewById<ProgressImageView>(R.id.photo2), getMView().findViewById<ImageView>(R.id.deletePhoto2))
        photoData3 = UploadData("7",url, getMView().findViewById<ProgressImageView>(R.id.photo3), getMView().findViewById<ImageView>(R.id.deletePhoto3))

        // Prefilled photos are marked as uploaded (state 0) with their delete buttons shown, so
        // they pass validation without a new upload. Only the two ID card slots are prefilled, and
        // the phone comes from UserUtils.getAccount rather than from the user object.
        UserInfoObservers.getInstance().attach(object : UserInfoObserver {
            override fun updateUserInfo(user: UserInfo) {
                if(StringUtil.isNotEmpty(user.idcardStateImg)) {//反面自动填充
                    ImageUtil.loadImage(getMView().findViewById<ProgressImageView>(R.id.photo1), user.idcardStateImg)
                    OrderData.frontIdCardImg = user.idcardStateImg
                    photoData1?.state = 0
                    getMView().findViewById<ImageView>(R.id.deletePhoto1).visibility = View.VISIBLE
                }
                if(StringUtil.isNotEmpty(user.idcardImg)) {//正面自动填充
                    ImageUtil.loadImage(getMView().findViewById<ProgressImageView>(R.id.photo2), user.idcardImg)
                    OrderData.reverseIdCardImg = user.idcardImg
                    photoData2?.state = 0
                    getMView().findViewById<ImageView>(R.id.deletePhoto2).visibility = View.VISIBLE
                }

                getMView().findViewById<EditText>(R.id.name).setText(user.name ?: "")
                getMView().findViewById<EditText>(R.id.idCardNum).setText(user.idcard ?: "")
                getMView().findViewById<EditText>(R.id.phone).setText(UserUtils.getAccount() ?: "")
            }

        }.also { userInfoObserver = it })

        // The response code is compared as the string "0". The card number is written only if the
        // field is still empty, and the bank only if the label still shows its literal prompt, so
        // values the user entered while the request was running are kept.
        HttpHelp.getBankListView(object : IHttpCallback {
            override fun onSucess(posterItem: BaseModel?) {
                if (posterItem != null && posterItem.getString("code") == "0") {
                    val bank:Bank = posterItem.parseObject(Bank::class.java)
                    if(StringUtil.isEmpty(getMView().findViewById<EditText>(R.id.bankNum).text.toString())) {
                        getMView().findViewById<EditText>(R.id.bankNum).setText(bank.cardno)
                    }

                    if(bank.cardbank != null && bank.cardbank.isNotEmpty() && getMView().findViewById<TextView>(R.id.selectBank).text == "请输选择开卡银行") {
                        mBankName = bank.cardbank
                        getMView().findViewById<TextView>(R.id.selectBank).text = mBankName
                    }

                }

            }

            override fun onFailure(failureInfo: FailureInfoModel) {

            }

        })
    }

    /**
     * Every field is copied into OrderData before any check, so partial input stays stored even
     * when validation fails.
     */
    private fun saveUserPageInfo() {
        OrderData.name = getMView().findViewById<EditText>(R.id.name).text.toString()
        OrderData.idCard = getMView().findViewById<EditText>(R.id.idCardNum).text.toString()
        OrderData.bankCard = getMView().findViewById<EditText>(R.id.bankNum).text.toString()
        OrderData.reservedPhone = getMView().findViewById<EditText>(R.id.phone).text.toString()
        OrderData.bankName = mBankName
        // The checks run in a fixed order and stop at the first empty value. For example, a
        // missing bank card number hides a missing phone until the card number is filled.
        if(StringUtil.isEmpty(OrderData.name)) {
            showWarning("请输入名称")
        } else if(StringUtil.isEmpty(OrderData.idCard)) {
            showWarning("请输入身份证号")
        } else if(StringUtil.isEmpty(OrderData.bankCard)) {
            showWarning("请输入银行卡号")
        } else if(StringUtil.isEmpty(OrderData.reservedPhone)) {
            showWarning("请输入电话")
        } else if(StringUtil.isEmpty(OrderData.bankName)) {
            showWarning("请输选择开卡银行")
        } else if (StringUtil.isEmpty(OrderData.reverseIdCardImg)) {
            showWarning("身份证国徽面照片未上传")
        } else if (StringUtil.isEmpty(OrderData.frontIdCardImg)) {
            showWarning("身份证人像面照片未上传")
        } else if(StringUtil.isEmpty(OrderData.bankCardImg)) {
            showWarning("银行卡照片未上传")
        } else {
            // All checks passed, so the shared pager goes to the next page. Nothing happens if the
            // pager reference is null.
            HandleCardActivity.HandleCardActivityViewPage.viewPage?.setCurrentItem(1)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_etc_user_info
    }

    private fun setOpenCameraBtn(view: ProgressImageView, type: CameraActivity.MongolianLayerType) {
        // Request code 102 is what onActivityResult matches on. The target view is saved here so
        // the result can be routed to the right slot.
        CameraActivity.startMe(this, 102, type)
        this.photoView = view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == 102) {
            try {
                // If the camera returns no intent or no extra, the cast to File throws, the catch
                // shows an error, and no slot changes.
                val file: File = data?.getSerializableExtra("data") as File
                // The slot is found by comparing references with the view saved in
                // setOpenCameraBtn. The upload starts before the local preview loads.
                if(photoView == getMView().findViewById<ProgressImageView>(R.id.photo1)) {
                    photoData1?.file = file
                    photoData1?.state = 1
                    uploadImg(photoData1)

                } else if(photoView == getMView().findViewById<ProgressImageView>(R.id.photo2)) {
                    photoData2?.file = file
                    photoData2?.state = 1
                    uploadImg(photoData2)

                } else if(photoView == getMView().findViewById<ProgressImageView>(R.id.photo3)) {
                    photoData3?.file = file
                    photoData3?.state = 1
                    uploadImg(photoData3)

                }

                ImageUtil.loadImage(photoView, file)

            } catch (e: Exception) {
                showError("获取照片失败")
            }

        }

    }

    private fun uploadImg(uploadData: UploadData?) {

        // State 3 is set before the request so that a tap during the upload does nothing, and so
        // the failure callback below can tell a live upload from a cancelled one. The delete
        // button is shown so the upload can be cancelled.
        uploadData?.state = 3
        uploadData?.photoView?.showError("正在上传")
        uploadData?.deletePhoto?.visibility = View.VISIBLE
        //开始上传
        val parmMap = LinkedHashMap<String, String>()
        // getUrlMUTT fills the map before the type is added. The whole map is sent as one JSON
        // string, alongside the file under the field name "picdata".
        HttpTools.getUrlMUTT(parmMap, "uploadImg")
        // The slots are built with types "8", "2" and "7"; "2" is used only if the slot is null.
        var type:String = uploadData?.type ?: "2"
        parmMap["type"] = type
        var item: String = JSON.toJSONString(parmMap)
        // The call is stored so that the slot's delete button can cancel it.
        uploadData?.call = UploadHelp.sendFromDataPostRequest(uploadData?.url, item, "picdata", uploadData?.file, object:UploadHelp.OnUploadListening{
            override fun onSucess(postResultData: BaseModel?) {
                var data: BaseModel? = postResultData
                // On code 0 the URL from the response is written into the OrderData field chosen
                // by the view id, the same mapping the delete button clears. Any other code marks
                // the slot failed (2) so a tap retries it.
                if (data?.code == 0) {
                    uploadData?.photoView?.showSuccess("上传完成")
                    uploadData?.state = 0
                    var url: String?= data?.getString("url")
                    when(uploadData?.photoView?.id) {
                        R.id.photo1 -> OrderData.frontIdCardImg = url
                        R.id.photo2 -> OrderData.reverseIdCardImg = url
                        R.id.photo3 -> OrderData.bankCardImg = url
                    }

                } else {
                    uploadData?.photoView?.showError("失败点击重试")
                    uploadData?.state = 2
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel) {
                // If the slot has been deleted (state -1) while the request was running, the
                // failure that follows is ignored, and the slot stays in its reset state instead
                // of showing a retry prompt.
                if (uploadData?.state != 3) return
                uploadData?.photoView?.showError("失败点击重试")
                uploadData?.state = 2
            }

            override fun onProgress(progress: Int) {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer is detached here, which stops later user-info updates from touching this
        // fragment's views after it is destroyed.
        userInfoObserver?.let { UserInfoObservers.getInstance().removeAttach(it) }
    }

}
