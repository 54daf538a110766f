/*
 * Lets the user pick a pump (oil gun) at the station passed in the "oiling" extra, enter or tap an
 * amount, and see the fuel type, estimated litres and discounted price before opening
 * ConfirmOilingOrderActivity. onCreate loads the station's gun list through getOilGunList. When
 * the extra is an Oiling, initView attaches watchers so every edit of the gun number or the amount
 * reruns getOilDetail. getOilDetail finds the matching gun, fills the labels and the m* fields,
 * and calls reloadAmount, which asks the server for the discounted total. The pay button then
 * forwards the m* fields and both inputs as extras.
 */
package com.jalmetec.pinpinhuo.activity.Oiling

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.OilPrice
import com.jalmetec.pinpinhuo.entity.Oiling
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.MoneyTextWatcher

import kotlinx.android.synthetic.main.activity_oiling_pay.*

import okhttp3.Call

class OilingPayActivity : BaseActivity() {
    /**
     * Set from the extra's gasAddress in onCreate and stays null if there is no Oiling extra. The
     * other m* fields are only set when getOilDetail matches a gun.
     */
    var mGasAddress : String? = null
    var mGasName : String? = null
    var mOilType : String? = null//1汽油 2柴油 3天然气
    var mOilTypeNo : String? = null//油号
    var oiling : Oiling? = null
    /**
     * Only the discount request from reloadAmount is kept here, so onDestroy and each new
     * reloadAmount cancel that one; the gun-list request is not stored.
     */
    var call : Call? = null
    /**
     * Filled from the "tuanYouList" array on a successful load. It is null until then, and
     * getOilDetail treats null as no gun matching.
     */
    var oilGunList : List<Oiling>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_oiling_pay)
        val tempOiling = intent.getSerializableExtra("oiling")
        if (tempOiling != null){
            if (tempOiling is Oiling){
                oiling = tempOiling
            }
            getOilGunList(oiling?.gasId)
        }
        // initView, and with it both input watchers, runs only when the extra was an Oiling.
        // Otherwise editing the inputs never triggers getOilDetail.
        oiling?.let {
            initView(oiling!!)
            mGasAddress = oiling!!.gasAddress
        }
        findViewById<TextView>(R.id.oilingPay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View) {
                val orderIntent = Intent(this@OilingPayActivity, ConfirmOilingOrderActivity::class.java)
                orderIntent.putExtra("price", inputMoneyText.text.toString())
                orderIntent.putExtra("gunNo", inputOilGunNum.text.toString())
                orderIntent.putExtra("gasIds", oiling?.gasId)
                orderIntent.putExtra("oilNo",mOilTypeNo)//油号
                orderIntent.putExtra("oilType",mOilType)//类型
                orderIntent.putExtra("gasName",mGasName)
                orderIntent.putExtra("gasAddress",mGasAddress)
                // goodsId is not read in this activity; it is passed through from this activity's
                // own intent.
                orderIntent.putExtra("goodsId",intent.getStringExtra("goodsId"))
                startActivity(orderIntent)
            }

        })
        inputMoneyText.addTextChangedListener(MoneyTextWatcher(inputMoneyText))
    }

    override fun onDestroy() {
        call?.cancel()
        super.onDestroy()
    }

    /**
     * Takes a View so it can serve as a click handler, and ignores views that are not TextViews.
     * Setting the text fires the money watchers, which rerun getOilDetail.
     */
    fun setMoney(v: View) {
        (v as? TextView)?.let {
            inputMoneyText.setText(it.text)
        }
    }

    fun initView(oiling: Oiling) {
        // Both panels start hidden; getOilDetail shows them only once a gun number matches.
        inputMoneyLayout.visibility = View.GONE
        selectMoneyLayout.visibility = View.GONE
        errorText.text = ""
        title = oiling?.gasName ?: "团油"
        inputOilGunNum.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                getOilDetail(inputOilGunNum.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        inputMoneyText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                getOilDetail(inputOilGunNum.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Walks every station, price and gun in oilGunList and compares each listed gunNo, normalised
     * with toInt().toString(), against the text exactly as typed. For example, a listed gunNo "07"
     * becomes "7", so typing "7" matches and typing "07" does not.
     */
    fun getOilDetail(gunNo: String) {
        var oilType = ""
        // The pay button is hidden on every call. It is shown again below only when a gun matches
        // and an amount is entered.
        findViewById<TextView>(R.id.oilingPay).visibility = View.GONE
        oilGunList?.forEach { gas ->
            gas.oilPriceList?.forEach { price ->
                price?.gunNos?.forEach{ nos ->
                    val temp = nos.gunNo.toInt().toString()
                if(gunNo == temp ){
                    selectMoneyLayout.visibility = View.VISIBLE
                    inputMoneyLayout.visibility = View.VISIBLE
                    errorText.text = ""
                    oilGun.text = gunNo
                    gunNoText.text = gunNo
                    oilGunTitle.text = "号油枪，"
                    mOilType = price.oilType.toInt().toString()//1汽油 2柴油 3天然气
                    mOilTypeNo = price.oilNo.toString()//油号
                    mGasName = gas.gasName
                    // Any oilType other than 1, 2 or 3 leaves oilType empty, so only oilName is
                    // shown.
                    when (price.oilType) {
                        1 -> oilType = "汽油"
                        2 -> oilType = "柴油"
                        3 -> oilType = "天然气"
                    }
                    oilGunDetail.text = price.oilName + oilType
                    oilTypeName.text = price.oilName + oilType
                    // With no amount yet, the gun details are shown, but no discount request or
                    // litre estimate is made.
                    if (!inputMoneyText.text.toString().isNullOrEmpty()){
                        //重新计算优惠后金额
                        val oilPay = findViewById<TextView>(R.id.oilingPay)
                        oilPay.visibility = View.VISIBLE
                        // The request is asynchronous, so its labels are filled later by
                        // reloadAmount's callback. The litre estimate below is computed right
                        // away.
                        reloadAmount(gas.gasId,price.oilNo.toString(), inputMoneyText.text.toString())

                        //计算升数
                        try {
                            var unitPrice :String? = null
                            // Use priceYfq when it is present, otherwise priceOfficial. If both
                            // are null, unitPrice!! throws and the catch shows the price error.
                            if(price.priceYfq.isNullOrEmpty()) {
                                var priceOfficial = price.priceOfficial
                                unitPrice = priceOfficial
                            }else{
                                val priceYfq = price.priceYfq
                                unitPrice = priceYfq
                            }
                            // The result is discarded. The call only makes an unparsable price
                            // throw before any amount label is written.
                            unitPrice!!.toDouble()
                            val amount = inputMoneyText.text.toString().toDouble()
                            val amountText = findViewById<TextView>(R.id.amount)
                            amountText.text = "￥" + amount
                            val oilLitre = findViewById<TextView>(R.id.oilLitre)
                            // Example: an amount of 200 at a unit price of 7.50 gives 26.666…,
                            // shown as "约26.667L" and appended to oilGunDetail.
                            val litres =  inputMoneyText.text.toString().toDouble() / unitPrice.toDouble()
                            val lineFromat = String.format("%.3f", litres)
                            oilLitre.text = "约" + lineFromat + "L"
                            oilGunDetail.text = oilGunDetail.text.toString() +  oilLitre.text.toString()
                        }catch (e:Exception){
                            errorText.text = "计算价格出错"
                        }

                    }
                    // forEach is inline, so this return leaves getOilDetail itself. It stops at
                    // the first matching gun and skips the error handling below.
                    return
                }
            }
        }
    }
        // Reached when no gun matched, including while oilGunList is still null.
        errorText.text = "油枪编号错误或不可用"
        oilGun.text = ""
        oilGunTitle.text = ""
        oilGunDetail.text = ""

        // An empty gun number counts as no input rather than an error, so the message is cleared
        // and both panels are hidden.
        if (gunNo.length == 0){
            errorText.text = ""
            inputMoneyLayout.visibility = View.GONE
            selectMoneyLayout.visibility = View.GONE
        }
    }

    /**
     * Asks the server for the discounted total of totalAmount at this station and fuel number. Any
     * earlier request still pending is cancelled first, so only the latest amount is queried.
     */
    private fun reloadAmount(gasId: String, oilNo: String, totalAmount: String) {
        call?.cancel()
        call = HttpHelp.queryDepreciateAmountV2(gasId, oilNo, totalAmount, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                if(base?.getString("code") == "0") {
                    try {
                        val oilPrice = base?.parseObject("res", OilPrice::class.java)
                        val amount = oilPrice!!.discountsAmountPay.toDouble()
                        // Example: totalAmount "200" with discountsAmountPay 188.5 gives "优惠
                        // -11.50  元" and "付款 188.5 元".
                        val preferential = totalAmount.toDouble() - amount
                        val price = String.format("%.2f", preferential)
                        findViewById<TextView>(R.id.preferentialAmount).text = "优惠 -" + price + "  元"
                        findViewById<TextView>(R.id.oilingPay).text = "付款 " + amount + " 元"
                        return
                    }catch (e:Exception){
                        findViewById<TextView>(R.id.preferentialAmount).text = ""
                        findViewById<TextView>(R.id.oilingPay).text = "立即下单"
                    }
                }
                // Reached on a code other than "0" or on a parse error; both reset the labels the
                // same way a network failure does.
                onFailure(FailureInfoModel())
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                findViewById<TextView>(R.id.preferentialAmount).text = ""
                findViewById<TextView>(R.id.oilingPay).text = "立即下单"
            }
        })
    }

    /**
     * Loads the station's guns with their prices. The loading dialog is dismissed on either
     * outcome.
     */
    private fun getOilGunList(gasIds: String?) {
        showLoding("正在加载油枪信息")
        HttpHelp.queryPrice(gasIds, object : IHttpCallback {
            override fun onSucess(base: BaseModel?) {
                dismissLoding()
                if(base?.getString("code") == "0") {
                    oilGunList = base?.parseArray("tuanYouList", Oiling::class.java)
                    return
                }
                onFailure(FailureInfoModel(base?.getMsg()))
            }

            override fun onFailure(failureInfo: FailureInfoModel?) {
                dismissLoding()
                showError("油枪信息加载失败")
                // Without a gun list no gun can match, so any failure or a code other than "0"
                // shows the error and closes the activity.
                finish()
            }
        })
    }
}
