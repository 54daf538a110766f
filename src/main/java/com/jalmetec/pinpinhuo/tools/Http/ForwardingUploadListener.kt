/*
 * Adapts an IHttpCallback to UploadHelp.OnUploadListening. Success and failure go straight to the
 * wrapped callback, and progress updates are dropped.
 */
package com.jalmetec.pinpinhuo.tools.Http

import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

class ForwardingUploadListener(private val callback: IHttpCallback) : UploadHelp.OnUploadListening {
    override fun onProgress(newProgress: Int) {

    }


    override fun onSucess(base: BaseModel?) {
        callback.onSucess(base)
    }

    override fun onFailure(failureInfo: FailureInfoModel?) {
        callback.onFailure(failureInfo)
    }
}
