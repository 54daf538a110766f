package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/** One oil gun of a gas station's price row (OilPrice.gunNos). */
public class OilGunNos implements Serializable {
    private String gunNo;

    public String getGunNo() {
        return gunNo;
    }

    public void setGunNo(String gunNo) {
        this.gunNo = gunNo;
    }
}
