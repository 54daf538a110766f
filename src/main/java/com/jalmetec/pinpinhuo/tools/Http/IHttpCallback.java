/*
 * Result callback for HTTP calls: a BaseModel on success, a FailureInfoModel on failure.
 */
package com.jalmetec.pinpinhuo.tools.Http;

import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;

public interface IHttpCallback {
    void onSucess(BaseModel base);

    void onFailure(FailureInfoModel failureInfo);
}
