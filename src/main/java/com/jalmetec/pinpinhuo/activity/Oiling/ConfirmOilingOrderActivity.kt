/*
 * Confirms and pays a fuel order. onCreate reads the price, station, gun and oil details from the
 * intent, fills the header labels and creates the order on the server right away with
 * HttpHelp.createOrder. When creation succeeds, the amount and litre fields are filled from the
 * returned OilingOrder, and the pay button opens a password dialog whose input goes to
 * payOrderMoney. When creation fails, the screen shows an error and closes. When payment fails,
 * code 2008 offers to open RechargeCenterActivity and any other code shows a warning. A successful
 * payment finishes the activity.
 */
package com.jalmetec.pinpinhuo.activity.Oiling

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.Inteface.InputPasswordListener
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity
import com.jalmetec.pinpinhuo.entity.OilingOrder
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.InputPasswordDialog

class ConfirmOilingOrderActivity :BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_oiling_order)
        // Any of these extras may be null; they are passed to createOrder unchanged, and in string
        // templates a null shows as "null".
        val amount = intent.getStringExtra("price")// 金额
        val gunNo = intent.getStringExtra("gunNo")// 枪号
        val gasIds = intent.getStringExtra("gasIds")// 加油站ID
        val oilNo = intent.getStringExtra("oilNo")// 油号
        val oilType = intent.getStringExtra("oilType")// 加油的油类型
        val gasName = intent.getStringExtra("gasName")// 加油站名
        val gasAddress = intent.getStringExtra("gasAddress")// 加油站地址
        val goodsId = intent.getStringExtra("goodsId")

        findViewById<TextView>(R.id.gunNoText)
            .setText("$gunNo 号油枪")
        // Maps the oil type code to a display name. For example, oilNo "92" with oilType "2" gives
        // "92 #" followed by the second name, while an unknown or null code leaves the label
        // ending in "#".
        val oilName = when(oilType){
            "1" -> "汽油"
            "2" -> "柴油"
            "3" -> "天然气"
            else -> ""
        }
        findViewById<TextView>(R.id.oilTypeName)
            .setText("$oilNo #$oilName")

        // A new order is created every time onCreate runs, before the user can confirm anything.
        showLoding("加载中")
        HttpHelp.createOrder(amount ,gasIds ,gunNo ,oilNo ,oilType ,gasName ,gasAddress,goodsId ,object:IHttpCallback{
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                // Only code "0" counts as success, and the order is read from the "result" key.
                if(base?.getString("code") =="0"){
                    val oilingOrder = base?.parseObject<OilingOrder>("result" ,OilingOrder::class.java)
                    // Missing fields fall back to "-"; for example, amountPay "200.00" shows
                    // "200.00" here and "￥200.00" in the amount field.
                    findViewById<TextView>(R.id.amountPay).text = oilingOrder?.amountPay  ?:"-"
                    findViewById<TextView>(R.id.amount).text = "￥" + (oilingOrder?.amountPay  ?:"-")
                    findViewById<TextView>(R.id.litre).text = "约"+ (oilingOrder?.litre ?:"-") +"升"
                    findViewById<TextView>(R.id.oilLitre).text = "约"+ (oilingOrder?.litre ?:"-") +"升"
                    // The pay listener is attached only after creation succeeds, so the button has
                    // no click action before then.
                    findViewById<TextView>(R.id.toPay).setOnClickListener {
                        run {
                            // If "result" did not parse into an order, tapping does nothing.
                            if(oilingOrder !=null){
                                val inputPasswordDialog = InputPasswordDialog(getActivity())
                                inputPasswordDialog.setTitle("输入密码确认")
                                inputPasswordDialog.setMInputPasswordListener(object :InputPasswordListener{
                                    // The dialog is closed before the payment request starts, and
                                    // the entered text is sent as the password without change.
                                    override fun onBack(dialog: Dialog, s: String) {
                                        dialog.dismiss()
                                        payOrderMoney(oilingOrder ,s)
                                    }
                                })
                                inputPasswordDialog.show()
                            }
                        }
                    }
                }else{
                    // Routes into onFailure, so a rejected creation also shows the error and
                    // closes the screen.
                    onFailure(FailureInfoModel(base?.getString("msg")))
                }
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                // Uses the default message when failureInfo or its msg is null.
                showError("${failureInfo?.msg ?:"下单失败请重新尝试"}")
                finish()
            }

        })
    }

    /**
     * Pays the created order using its amountPay and id. In onSucess no response field is read; it
     * shows success and finishes the activity.
     */
    fun payOrderMoney(oilingOrder: OilingOrder ,password:String)
    {
        showLoding("正在付款")
        HttpHelp.payOrder(oilingOrder.amountPay,oilingOrder.id,password,object:IHttpCallback{
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                showSucess("付款成功")
                finish()
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                when{
                    // Code 2008 asks whether to recharge; confirming opens RechargeCenterActivity
                    // while this screen stays open underneath.
                    failureInfo?.code == 2008 ->{
                        var askDialog = AskDialog(getActivity())
                        askDialog.title("付款失败")
                        askDialog.content("余额不足以抵扣,是否现在充值？")
                        askDialog.clickDetermine(object: AskDialog.OnBtnClickListener{
                            override fun click(dialog: AskDialog, view: View) {
                                dialog.dismiss()
                                startActivity(Intent(getActivity(),RechargeCenterActivity::class.java ))
                            }
                        })
                        askDialog.show()
                    }
                    else -> showWarning(failureInfo?.msg ?:"付款失败可能余额不足！")
                }
            }
        } )
    }
}
