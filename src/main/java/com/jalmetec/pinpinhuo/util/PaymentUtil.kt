/*
 * Starts a WeChat app payment. openWxPay builds and signs the request fields for a prepay id, and
 * showWxPay copies them into a PayReq and sends it through the WeChat API.
 */
package com.jalmetec.pinpinhuo.util

import android.app.Activity

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.TreeMap

object PaymentUtil {
    val WXUnifiedOrderUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder"


    fun openWxPay(prepayId: String?, activity: Activity) {
        // TreeMap keeps its keys sorted, so the signature input is iterated as appid, noncestr,
        // package, partnerid, prepayid, timestamp.
        val map = TreeMap<String, Any>()
        // The timestamp is in seconds: 1700000000123 ms becomes 1700000000.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        map.put("appid", "YOUR_WX_APP_ID")
        map.put("partnerid", "YOUR_WX_PARTNER_ID")
        // A null prepayId is sent as the text null.
        map.put("prepayid", prepayId.toString())
        map.put("package", "Sign=WXPay")
        map.put("noncestr", WXUtils.getRandomStr())
        map.put("timestamp", timestamp)
        // The sign is computed before its own key is added, so it covers only the six fields
        // above.
        map["sign"] = WXUtils.getSignStr(map)
        showWxPay(map, activity)
    }

    fun showWxPay(map: Map<String, Any>, activity: Activity) {
        val mWxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")
        val request = PayReq()
        // A missing key would give the text null here.
        request.appId = map["appid"].toString()
        request.partnerId = "YOUR_WX_PARTNER_ID"
        request.prepayId = map["prepayid"].toString()
        request.packageValue = map["package"].toString()
        request.nonceStr = map["noncestr"].toString()
        request.sign = map["sign"].toString()
        request.timeStamp = map["timestamp"].toString()
        mWxapi.sendReq(request)
    }
}
