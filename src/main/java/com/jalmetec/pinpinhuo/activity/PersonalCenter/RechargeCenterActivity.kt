/*
 * Lets a user pick or type a recharge amount and starts a WeChat Pay order for it. setVal moves
 * the highlight from the previous selection to the given view and copies that view's tag into the
 * money field; a tag of "-1" clears the field and raises the soft keyboard. submit parses the
 * field, requests an order from HttpHelp.driverRecharge, and, when the code is "0", passes the
 * returned prepay_id to PaymentUtil.openWxPay. The Alipay option only shows a warning.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.WxOrder
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.PaymentUtil

//充值中心
class RechargeCenterActivity : BaseActivity() {

    /**
     * The highlighted amount view; it starts as outheMomey, so the first setVal resets that view's
     * style.
     */
    var selectView :View?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_center)
        this.setTitle("充值中心")

        findViewById<TextView>(R.id.payZfb).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                showWarning("暂未支持支付宝")

            }

        })

        findViewById<TextView>(R.id.submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                submit()

            }

        })

        selectView=findViewById<TextView>(R.id.outheMomey)

    }

     fun setVal(v:View){
         selectView?.let {
             it.setBackgroundResource(R.drawable.boder_10_green)
             if (it is TextView){
                 it.setTextColor(ContextCompat.getColor(this,R.color.font_color_black))
             }
         }
         selectView=v
         v.setBackgroundResource(R.drawable.bg_10_green)
         if (v is TextView){
             v.setTextColor(ContextCompat.getColor(this,R.color.white))
         }
        // Example: a tag of "50" puts 50 in the money field, while "-1" writes -1 and then clears
        // it for custom entry.
        if (v.tag !=null){
            try {
                findViewById<EditText>(R.id.money).setText(v.tag.toString())
                if (v.tag.toString()=="-1"){
                    findViewById<EditText>(R.id.money).setText("")
                    val editText=findViewById<EditText>(R.id.money)
                    showSoftInputFromWindow(editText)
                }
            }catch (e:Exception){
            }
        }
    }

    /**
     * 弹出虚拟键盘，采用Window提供的方法
     */
    private fun showSoftInputFromWindow(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun submit (){
        try {
            val moneyString =findViewById<EditText>(R.id.money).text.toString().toDouble()
            showLoding("正在下单")
            HttpHelp.driverRecharge(moneyString.toString(),object : IHttpCallback {
                override fun onSucess(base: BaseModel?) {
                    dismissLoding()
                    try {
                        // A null response, another code or a parse error falls through to
                        // onFailure with an empty FailureInfoModel, so the failure message still
                        // appears.
                        if (base!=null &&base.getString("code")=="0"){
                            val wxOrder=base.parseObject("data",WxOrder::class.java)
                            PaymentUtil.openWxPay(wxOrder.prepay_id,this@RechargeCenterActivity)
                            return
                        }
                    }catch (e:Exception){
                        showLog(e.message)
                    }
                    onFailure(FailureInfoModel())
                }
                override fun onFailure(failureInfo: FailureInfoModel?) {
                    dismissLoding()
                    showError( "充值失败"+(failureInfo?.msg?:""))
                }
            })
        }catch (e:Exception){
            showWarning("请输入正确的充值金额")
        }
    }

}
