/*
 * Shows the details of one cargo source passed in through the intent and lets the user apply to
 * sign up for it. onCreate reads the "cargoSource" extra and casts it, then calls initView.
 * initView connects the sign-up button to an input dialog and fills the text views from the stored
 * object. If the extra is missing or of another type, the activity finishes and shows an error.
 */
package com.jalmetec.pinpinhuo.activity.index.CargoSource

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TextView

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.Inteface.InputInfoConfirmLinstener
import com.jalmetec.pinpinhuo.entity.CargoSource
import com.jalmetec.pinpinhuo.entity.InputItem
import com.jalmetec.pinpinhuo.util.DateUtil
import com.jalmetec.pinpinhuo.view.dialog.InputInfoDialog

class CargoSourceDetailActivity : BaseActivity() {
    var mCargoSource:CargoSource? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cargo_source_detail)
        try {
            val obj = intent.getSerializableExtra("cargoSource")
            // The cast throws on null or on another type and is caught below, so initView only
            // runs once mCargoSource is set.
            mCargoSource = obj as CargoSource
            initView()
        }catch (e:Exception){
            finish()
            showError("参数有误")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView(){
        findViewById<TextView>(R.id.signUp).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                val inputInfoDialog = InputInfoDialog(this@CargoSourceDetailActivity)
                inputInfoDialog.title("报名申请")
                val editItems = arrayOf(
                    InputItem("姓名","姓名","name"),
                    InputItem("电话","手机号码","phone").apply {
                        inputType = InputType.TYPE_CLASS_PHONE
                    }
                )
                inputInfoDialog.addEditItem(*editItems)
                inputInfoDialog.addSelectItem("性别", 2,
                    InputItem("男", "male"),InputItem("女", "female")
                )
                inputInfoDialog.addSelectItem(null, 1,
                    InputItem("是否有车", "haveCar").setCanCancel(true))
                inputInfoDialog.show()
                inputInfoDialog.setMInputInfoConfirmLinstener(object :InputInfoConfirmLinstener{
                    override fun confirmListener(info: Map<String, InputItem>) {
                        // The values entered in the dialog are only logged here.
                        showLog(info.toString())
                    }

                })
            }

        })
        mCargoSource?.let {
            // Divides the difference by 1000 and then by 60 to turn milliseconds into minutes. If
            // the value is a whole number, 150000 becomes 150 and then 2, dropping the partial
            // minute.
            val restMinute = DateUtil.getJetLag(it.deliverDate,it.indate)/1000/60
            findViewById<TextView>(R.id.restTime).text = "报名时间剩余"+ restMinute +"分钟"
            findViewById<TextView>(R.id.pointNum).text = "共"+ it.contactList.size +"个配送点"
            // The first contact is shown as the start and the last as the end. An empty list or a
            // null address shows "未知", and a single contact fills both fields.
            findViewById<TextView>(R.id.startDetail).text = it.contactList?.firstOrNull()?.address?: "未知"
            findViewById<TextView>(R.id.endDetail).text = it.contactList?.lastOrNull()?.address?: "未知"
            findViewById<TextView>(R.id.distance).text = it.sysMileage
            findViewById<TextView>(R.id.price).text = it.sysAmount
        }
    }
}
