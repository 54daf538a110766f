/*
 * Shows the result of a mall order payment. It reads the order id from the launching intent, shows
 * a loading indicator, waits one second and then asks the server for the order through
 * HttpHelp.getMallOrderView. If the code is "0" and the order is paid, it shows the amount, a
 * label chosen by payType and a success icon tinted with the primary color. Otherwise it reveals
 * the warning view with a red failure icon. Non-"0" codes are sent into onFailure, so a rejected
 * lookup and a network failure share one rendering.
 */
package com.jalmetec.pinpinhuo.activity.Mall

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.MallOrder
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

class PaymentResultActivity :BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_result)
        // May be null when the extra is absent; it is passed unchanged to the order request.
        val orderid = intent.getStringExtra("orderId")
        showLoding("正在获取付款状态")

        findViewById<TextView>(R.id.backBtn)
            .setOnClickListener {
                finish()
            }
        // The status query starts 1000 ms after onCreate, and the loading indicator shown above
        // stays up until one of the callbacks dismisses it.
        Handler().postDelayed({
            loadOrder(orderid)
        },1000)
    }

    private fun loadOrder(orderid:String?)
    {
        HttpHelp.getMallOrderView(orderid ,object:IHttpCallback{
            override fun onSucess(base: BaseModel?) {
                dismissLoding()

                // Only code "0" counts as a successful lookup; any other code, or a null base,
                // goes to onFailure with the response's msg.
                if(base?.getString("code")=="0")
                {
                    val order = base?.parseObject<MallOrder>("data" ,MallOrder::class.java)
                    // Only isPay "1" renders the success state; any other value, such as "0" or
                    // null, falls to the failure branch below.
                    if(order!!.isPay =="1"){
                        // payAmount is the default figure; the balance case "0" overwrites it with
                        // balanceAmount.
                        findViewById<TextView>(R.id.payMoney).setText("${order.payAmount}元")
                        // Each of "0", "1" and "2" picks its own success label, and any other
                        // payType, including null, gets the last label.
                        when(order.payType){
                            "0" ->{
                                findViewById<TextView>(R.id.payType).setText("账户余额支付成功")
                                findViewById<TextView>(R.id.payMoney).setText("${order.balanceAmount}元")
                            }
                            "1" ->{
                                findViewById<TextView>(R.id.payType).setText("微信支付成功")
                            }
                            "2" ->{
                                findViewById<TextView>(R.id.payType).setText("支付宝支付成功")
                            }
                            else -> {
                                findViewById<TextView>(R.id.payType).setText("银行卡支付成功")
                            }
                        }
                        findViewById<ImageView>(R.id.payStatusImg)
                            .setImageResource(R.drawable.ic_select)
                        // The tint is applied after setImageResource because that call replaces
                        // the drawable, so tinting earlier would color the old one.
                        DrawableCompat.setTint(findViewById<ImageView>(R.id.payStatusImg).drawable  ,getColorInt(R.color.colorPrimary) )
                        findViewById<ImageView>(R.id.payStatusImg)
                            .visibility = View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.warning).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.payStatusImg).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.payType).setText("支付失败")
                        findViewById<ImageView>(R.id.payStatusImg)
                            .setImageResource(R.drawable.ic_payment_failure)
                        DrawableCompat.setTint(findViewById<ImageView>(R.id.payStatusImg).drawable  ,getColorInt(R.color.color_red) )
                    }
                }else{
                    // Reuses onFailure so a rejected lookup shows the same warning state as a
                    // failed request.
                    onFailure( FailureInfoModel(base?.msg))
                }
            }

            // Also called from onSucess for non-"0" codes. failureInfo is not read here, so the
            // same fixed text is shown whatever the cause.
            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                findViewById<TextView>(R.id.warning).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.payStatusImg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.payType).setText("获取支付状态失败")
                findViewById<ImageView>(R.id.payStatusImg)
                    .setImageResource(R.drawable.ic_payment_failure)
                DrawableCompat.setTint(findViewById<ImageView>(R.id.payStatusImg).drawable  ,getColorInt(R.color.color_red) )

            }

        } )
    }

}
