/*
 * Holds seven string values in a serializable bean, with one getter and setter for each. No value
 * is parsed, totaled or checked here, so callers must convert times and amounts themselves.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

public class ChargeDetails implements Serializable {

    /**
     * Field names start with a capital letter while the accessors use standard bean casing
     * (getDetailEndTime for DetailEndTime). Any code that matches fields by name must use these
     * exact spellings, including Sevice.
     */
    private String DetailEndTime;
    private String DetailSeviceMoney;
    private String DetailStartTime;
    private String ElecPrice;
    private String DetailPower;
    private String SevicePrice;
    private String DetailElecMoney;

    public String getDetailEndTime() {
        return DetailEndTime;
    }

    public void setDetailEndTime(String DetailEndTime) {
        this.DetailEndTime = DetailEndTime;
    }

    public String getDetailSeviceMoney() {
        return DetailSeviceMoney;
    }

    public void setDetailSeviceMoney(String DetailSeviceMoney) {
        this.DetailSeviceMoney = DetailSeviceMoney;
    }

    public String getDetailStartTime() {
        return DetailStartTime;
    }

    public void setDetailStartTime(String DetailStartTime) {
        this.DetailStartTime = DetailStartTime;
    }

    public String getElecPrice() {
        return ElecPrice;
    }

    public void setElecPrice(String ElecPrice) {
        this.ElecPrice = ElecPrice;
    }

    public String getDetailPower() {
        return DetailPower;
    }

    public void setDetailPower(String DetailPower) {
        this.DetailPower = DetailPower;
    }

    public String getSevicePrice() {
        return SevicePrice;
    }

    public void setSevicePrice(String SevicePrice) {
        this.SevicePrice = SevicePrice;
    }

    public String getDetailElecMoney() {
        return DetailElecMoney;
    }

    public void setDetailElecMoney(String DetailElecMoney) {
        this.DetailElecMoney = DetailElecMoney;
    }
}
