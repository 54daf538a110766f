/*
 * A plain data holder for one fuel order, with a getter and setter for each field and no logic, so
 * whatever is set comes back unchanged. Every field is a String, including the money, volume and
 * date values, so callers must parse them; nothing here checks their format or range.
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * Fuel order.
 */
public class OilingOrder {
    /**
     * Fields that were never set stay null, and the getters return null rather than an empty
     * string, so string concatenation of an unset field yields the text null.
     */
    private String id;
    private String indate;
    private String amountGun;
    /**
     * amountGun and amountPay are stored separately, and no setter derives one from the other or
     * from litre, so they can disagree.
     */
    private String amountPay;
    private String gasName;
    private String gasAddress;
    private String oilNo;
    private String oilType;
    private String litre;
    private String payType;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getAmountGun() {
        return amountGun;
    }

    public void setAmountGun(String amountGun) {
        this.amountGun = amountGun;
    }

    public String getAmountPay() {
        return amountPay;
    }

    public void setAmountPay(String amountPay) {
        this.amountPay = amountPay;
    }

    public String getGasName() {
        return gasName;
    }

    public void setGasName(String gasName) {
        this.gasName = gasName;
    }

    public String getGasAddress() {
        return gasAddress;
    }

    public void setGasAddress(String gasAddress) {
        this.gasAddress = gasAddress;
    }

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getLitre() {
        return litre;
    }

    public void setLitre(String litre) {
        this.litre = litre;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
