/*
 * Lets the user add a new consignee address or edit or delete an existing one. If the launching
 * intent carries a serialized ConsigneeAddress, the form is prefilled from it, mOperationType
 * becomes "edit" and the delete button is shown; otherwise a blank object is filled in "add" mode.
 * A CitySelectionPopup callback stores the province, city and district and rebuilds the region
 * label. submitData runs getEditConsigneeAddress, which checks the form and copies it into the
 * shared mConsigneeAddress, then sends it through editAddress or addAddress. Both saving and
 * deleting set RESULT_OK and finish 500 ms after the server returns code "0".
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.evbenor.pphshipper.View.window.CitySelectionPopup
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.ConsigneeAddress
import com.jalmetec.pinpinhuo.entity.Districts
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.AskDialog

class EditConsigneeAddressActivity : BaseActivity() {
    /**
     * Starts empty for add mode, is replaced by the intent extra in edit mode, and is changed in
     * place by getEditConsigneeAddress just before upload.
     */
    private var mConsigneeAddress = ConsigneeAddress()
    /**
     * The region parts are held apart from mConsigneeAddress, so a popup choice only reaches the
     * object once submission passes validation.
     */
    private var mProvince: String?=null
    private var mCity:String?=null
    private var mDistrict:String?=null
    private var mCitySelectionPopup:CitySelectionPopup?=null
    /**
     * Holds "add" or "edit"; submitData uses it to pick the HttpHelp call.
     */
    private var mOperationType = "add"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_consignee_address)
        // initData must run first, because initView fills the views from mConsigneeAddress and the
        // region fields that initData loads.
        initData()
        initView()
    }

    private fun initData(){
        // getSerializableExtra gives null when there is no extra, so add mode is kept. If the
        // extra is present, it must be a ConsigneeAddress or the cast throws.
        intent.getSerializableExtra("ConsigneeAddress")?.apply {
            mConsigneeAddress = this as ConsigneeAddress
            mProvince = mConsigneeAddress?.province
            mCity = mConsigneeAddress?.city
            mDistrict = mConsigneeAddress?.district
            mOperationType = "edit"
            findViewById<TextView>(R.id.deleteBtn).visibility = View.VISIBLE
        }
        mCitySelectionPopup = CitySelectionPopup(this)
        mCitySelectionPopup?.setOnCitySelectListener(object: CitySelectionPopup.OnCitySelectListener {
            override fun onSelect(province: Districts?, city: Districts?, district: Districts?) {
                mProvince = province?.name
                mCity = city?.name
                mDistrict = district?.name
                // The label is cleared first so an earlier choice does not remain, and each
                // non-null part is added on a new line. For example, province "A", city null and
                // district "C" give "A\nC", while a null province with city "B" gives "\nB".
                findViewById<TextView>(R.id.regionTV).text = ""
                mProvince?.apply {
                    findViewById<TextView>(R.id.regionTV).text =this
                }
                mCity?.apply {
                    findViewById<TextView>(R.id.regionTV).text =
                        "${findViewById<TextView>(R.id.regionTV).text}\n${this}"
                }
                mDistrict?.apply {
                    findViewById<TextView>(R.id.regionTV).text =
                        "${findViewById<TextView>(R.id.regionTV).text}\n${this}"
                }
            }
        })
    }

    private fun initView(){
        mConsigneeAddress?.apply {
            findViewById<EditText>(R.id.consigneeName).setText(this.name)
            findViewById<EditText>(R.id.consigneePhone).setText(this.phone)
            findViewById<EditText>(R.id.addressDetail).setText(this.detailed)
            findViewById<Switch>(R.id.isDefaultCheck).isChecked = this.getIsDefault() == "1"
            // Builds the label the same way as the popup callback, from the values initData copied
            // out of the intent extra.
            mProvince?.apply {
                findViewById<TextView>(R.id.regionTV).text =this
            }
            mCity?.apply {
                findViewById<TextView>(R.id.regionTV).text =
                    "${findViewById<TextView>(R.id.regionTV).text}\n${this}"
            }
            mDistrict?.apply {
                findViewById<TextView>(R.id.regionTV).text =
                    "${findViewById<TextView>(R.id.regionTV).text}\n${this}"
            }
        }
        findViewById<TextView>(R.id.regionTV).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Anchors the popup to the line1 layout.
                mCitySelectionPopup?.showPopupWindow(findViewById<LinearLayout>(R.id.line1))
            }
        })
        findViewById<TextView>(R.id.deleteBtn).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                deleteAddress()
            }
        })
    }

    fun submitData(v:View){
        // The button is disabled before validation to block repeated taps. Failed validation and
        // request failures turn it back on, and success finishes the screen.
        findViewById<Button>(R.id.submitBtn).isEnabled = false
        // Inside apply, `this` is the validated ConsigneeAddress, so the address is what reaches
        // HttpHelp, not the activity.
        getEditConsigneeAddress()?.apply {
            showLoding("正在保存")
            val o = object: IHttpCallback {
                override fun onSucess(model: BaseModel?) {
                    // Only code "0" counts as saved. Any other code goes through onFailure with
                    // the server's msg, which turns the button back on and shows the error.
                    if(model?.getString("code") == "0"){
                        showSucess("保存成功")
                        setResult(Activity.RESULT_OK, getIntent())
                        // The 500 ms delay keeps the success message visible before the screen
                        // closes with the launching intent as its result.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                dismissLoding()
                                setResult(Activity.RESULT_OK, getIntent())
                                finish()
                            }
                        }, 500)
                    }else{
                        onFailure(FailureInfoModel(model?.getString("msg")))
                    }
                }

                override fun onFailure(failureInfo: FailureInfoModel?) {
                    findViewById<Button>(R.id.submitBtn).isEnabled = true
                    dismissLoding()
                    // Falls back to the default text when the failure carries no msg.
                    showError(failureInfo?.msg?:"保存失败")
                }
            }
            when(mOperationType){
                "edit"->HttpHelp.editAddress(this, o)
                "add"->HttpHelp.addAddress(this, o)
                else->dismissLoding()
            }
        } ?: run {
            // validation failed, allow the user to submit again
            findViewById<Button>(R.id.submitBtn).isEnabled = true
        }
    }

    fun deleteAddress(){
        AskDialog(getActivity())
            .title("")
            .content("确认删除地址吗？")
            .clickDetermine(object : AskDialog.OnBtnClickListener {
                override fun click(dialog: AskDialog, v: View) {
                    dialog.dismiss()
                    showLoding("正在删除")
                    // Deletes by the id of the address held in mConsigneeAddress, which is the one
                    // loaded from the intent in edit mode.
                    HttpHelp.deleteAddress(mConsigneeAddress.id, object: IHttpCallback {
                        override fun onSucess(base: BaseModel?) {
                            dismissLoding()
                            if(base?.getString("code") == "0"){
                                showSucess("删除成功")
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        dismissLoding()
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                }, 500)
                            }else{
                                // A code other than "0" is treated as a failure, so the loading
                                // dialog is dismissed and the server's msg is shown.
                                onFailure(FailureInfoModel(base?.getString("msg")))
                            }
                        }

                        override fun onFailure(failureInfo: FailureInfoModel?) {
                            dismissLoding()
                            showError(failureInfo?.msg?:"删除失败")
                        }
                    })

                }
            })
            .show()
    }


    /**
     * Checks run in a fixed order: full region, then name, phone and detail. The first empty field
     * shows a warning and returns null, and mConsigneeAddress is only written once every check
     * passes.
     */
    private fun getEditConsigneeAddress():ConsigneeAddress?{
        if(StringUtil.isEmpty(mProvince) || StringUtil.isEmpty(mCity) || StringUtil.isEmpty(mDistrict)){
            showWarning("请选择完整的地区地址！")
            return null
        }
        if(StringUtil.isEmpty(findViewById<EditText>(R.id.consigneeName).text.toString())){
            showWarning("请输入联系人名称")
            return null
        }
        if(StringUtil.isEmpty(findViewById<EditText>(R.id.consigneePhone).text.toString())){
            showWarning("请输入联系电话")
            return null
        }
        if(StringUtil.isEmpty(findViewById<EditText>(R.id.addressDetail).text.toString())){
            showWarning("请输入详细地址")
            return null
        }
        mConsigneeAddress?.apply {
            this.province = mProvince
            this.city = mCity
            this.district = mDistrict
            this.name = findViewById<EditText>(R.id.consigneeName).text.toString()
            this.phone = findViewById<EditText>(R.id.consigneePhone).text.toString()
            this.detailed = findViewById<EditText>(R.id.addressDetail).text.toString()
            // The switch state is stored as the string "1" or "0", the same encoding initView
            // reads back.
            if(findViewById<Switch>(R.id.isDefaultCheck).isChecked){
                this.setIsDefault("1")
            }else{
                this.setIsDefault("0")
            }
        }
        return mConsigneeAddress
    }
}
