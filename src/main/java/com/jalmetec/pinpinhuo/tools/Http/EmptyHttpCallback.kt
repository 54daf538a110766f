/*
 * IHttpCallback whose success and failure handlers do nothing, for requests whose outcome needs no
 * handling.
 */
package com.jalmetec.pinpinhuo.tools.Http

import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel

class EmptyHttpCallback : IHttpCallback {

    override fun onSucess(base: BaseModel?) {

    }

    override fun onFailure(failureInfo: FailureInfoModel?) {

    }
}
