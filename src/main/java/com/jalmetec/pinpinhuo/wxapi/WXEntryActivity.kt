package com.jalmetec.pinpinhuo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalmetec.pinpinhuo.R

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent);
        // Stores the new intent so that `intent` is this delivery rather than the launch intent.
        setIntent(intent);
        wxapi!!.handleIntent(intent, this);
    }

    private var wxapi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxentry)


    }

    override fun onStart() {
        super.onStart()
        // Created on the first start only: a later start would hand the SDK an intent that was
        // already handled, and onNewIntent handles new ones. `handleIntent` passes the intent to
        // the SDK, which calls back `onReq` or `onResp` here.
        if (wxapi != null) return
        wxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        wxapi?.handleIntent(intent, this);
    }

    override fun onReq(baseReq: BaseReq?) {

    }

    override fun onResp(baseResp: BaseResp) {

        // Failed and successful responses each branch on `type`.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            when(baseResp.type){
            }

        } else {
            when(baseResp.type){

            }
        }
        // The answer is handled, so this blank screen goes and the app shows again.
        finish()
    }


}
