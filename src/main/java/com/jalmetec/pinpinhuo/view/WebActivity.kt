/*
 * Shows a web page given by the url and name extras and intercepts link navigation inside it.
 * Links to payment app schemes go to the system as view intents. Every other link opens in a new
 * instance of this activity titled "返回". The string overload returns true, so this WebView does
 * not load those links itself. The request overload closes the activity when its url matches one
 * of three payment page prefixes.
 */
package com.jalmetec.pinpinhuo.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R

import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        // Missing extras fall back to an empty url and a fixed default title.
        val url = intent.getStringExtra("url") ?: ""
        val Name = intent.getStringExtra("name") ?: "仓小哥"

        title = Name

        webView.loadUrl(url)
        webView.setWebViewClient(object : WebViewClient() {


            override fun shouldOverrideUrlLoading(webView: WebView, url: String?): Boolean {
                url?.let {
                    // Only these two scheme prefixes are handed to other apps; everything else
                    // stays in this activity.
                    if(it.contains("alipays://platformapi") || it.contains("weixin://wap/pay?")) { //APP跳转

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            // If no installed app handles the scheme, the exception is swallowed
                            // and the tap does nothing.
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }

                    }else {
                        // Opens the link in a fresh copy of this activity, so going back returns
                        // to the current page.
                        val intent = Intent(this@WebActivity, WebActivity::class.java)
                        intent.putExtra("url", url)
                        intent.putExtra("name", "返回")
                        startActivity(intent)
                    }
                }
                return true
            }

            override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {

                // The url here is the extra captured in onCreate, not the request's URL, so the
                // result depends on how this activity was opened. A match finishes the activity,
                // while the default handling below still runs.
                if(url!=null && (url.contains("https://pipay.pingan.com/epcis_nps/tocpcpay.do?") ||
                                 url.contains("https://mclient.alipay.com/cashier/mobilepay.htm?") ||
                                 url.contains("https://openapi.alipay.com/gateway.do?"))) { //单独拦截 支付 返回
                    finish()
                }


                return super.shouldOverrideUrlLoading(webView, request)
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)

            }
        })

    }

}
