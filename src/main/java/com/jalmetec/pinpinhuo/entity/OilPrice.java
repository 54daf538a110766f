/*
 * Serializable price record for one fuel entry: name, number and type, several price and discount
 * amounts, litres, a service charge, and a list of OilGunNos entries. It only stores values; no
 * amount is computed or checked against another here.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;
import java.util.List;

public class OilPrice implements Serializable {
    /**
     * Every amount, price and liter field is a String, so it stays null when absent and must be
     * parsed before any arithmetic. Nothing here keeps the discounts and prices consistent with
     * each other.
     */
    private String activityDisCountsAmount;
    private String orderServiceCharge;
    private String discountsAmountPay;
    private String liter;
    private String depreciateAmount;
    private String channelPrice;
    private String oilNo;
    private String oilName;
    private String priceYfq;
    private String priceGun;
    private String priceOfficial;
    /**
     * A boxed Integer, unlike the int codes in Oiling, so an absent type is null, and unboxing it
     * without a check throws a NullPointerException.
     */
    private Integer oilType;
    /**
     * The getter hands back the stored list itself rather than a copy, so edits through it change
     * this record; the list is null until setGunNos is called.
     */
    private List<OilGunNos> gunNos;

    public String getActivityDisCountsAmount() {
        return activityDisCountsAmount;
    }

    public void setActivityDisCountsAmount(String activityDisCountsAmount) {
        this.activityDisCountsAmount = activityDisCountsAmount;
    }

    public String getOrderServiceCharge() {
        return orderServiceCharge;
    }

    public void setOrderServiceCharge(String orderServiceCharge) {
        this.orderServiceCharge = orderServiceCharge;
    }

    public String getDiscountsAmountPay() {
        return discountsAmountPay;
    }

    public void setDiscountsAmountPay(String discountsAmountPay) {
        this.discountsAmountPay = discountsAmountPay;
    }

    public String getLiter() {
        return liter;
    }

    public void setLiter(String liter) {
        this.liter = liter;
    }

    public String getDepreciateAmount() {
        return depreciateAmount;
    }

    public void setDepreciateAmount(String depreciateAmount) {
        this.depreciateAmount = depreciateAmount;
    }

    public String getChannelPrice() {
        return channelPrice;
    }

    public void setChannelPrice(String channelPrice) {
        this.channelPrice = channelPrice;
    }

    public List<OilGunNos> getGunNos() {
        return gunNos;
    }

    public void setGunNos(List<OilGunNos> gunNos) {
        this.gunNos = gunNos;
    }

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    public String getOilName() {
        return oilName;
    }

    public void setOilName(String oilName) {
        this.oilName = oilName;
    }

    public String getPriceYfq() {
        return priceYfq;
    }

    public void setPriceYfq(String priceYfq) {
        this.priceYfq = priceYfq;
    }

    public String getPriceGun() {
        return priceGun;
    }

    public void setPriceGun(String priceGun) {
        this.priceGun = priceGun;
    }

    public Integer getOilType() {
        return oilType;
    }

    public void setOilType(Integer oilType) {
        this.oilType = oilType;
    }

    public String getPriceOfficial() {
        return priceOfficial;
    }

    public void setPriceOfficial(String priceOfficial) {
        this.priceOfficial = priceOfficial;
    }
}
