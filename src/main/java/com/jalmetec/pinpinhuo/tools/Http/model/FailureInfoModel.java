/*
 * A mutable failure report with public fields. code is an Integer, so the no-arg and msg-only
 * constructors leave it null, while color and imgId stay 0 until set.
 */
package com.jalmetec.pinpinhuo.tools.Http.model;

public class FailureInfoModel {
    public String msg;
    public Integer code;
    public int color;
    public int imgId;
    public String data;

    public FailureInfoModel() {
    }

    public FailureInfoModel(String msg) {
        this.msg = msg;
    }

    public FailureInfoModel(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
