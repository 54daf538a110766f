/*
 * Holds a summary of one cargo listing as a serializable bean and adds a label lookup for its
 * status code. Every field except contactList is a string that is stored and returned unchanged,
 * and only getStatusName interprets a value. contactList is passed through as given.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 货源详情集
 * 货源bean类
 */
public class CargoSource implements Serializable {
    private String cargoId;
    private String cargoCode;//货源号
    private String deliverDate;//发货时间
    private String driverMobile;//司机电话
    private String indate;//创建时间
    private String status;// 货源状态
    private String payStatus;//支付状态
    private String sysMileage;//公里
    private String sysAmount;//运费
    private String truckType;

    public String getCargoId() {
        return cargoId;
    }

    public void setCargoId(String cargoId) {
        this.cargoId = cargoId;
    }

    public String getCargoCode() {
        return cargoCode;
    }

    public void setCargoCode(String cargoCode) {
        this.cargoCode = cargoCode;
    }

    public String getDeliverDate() {
        return deliverDate;
    }

    public void setDeliverDate(String deliverDate) {
        this.deliverDate = deliverDate;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getStatus() {
        return status;
    }
    /**
     * Maps status codes "0" to "5", "8" and "9" to labels, so "3" gives 待送达. Codes "6" and "7",
     * any other text and null all fall through to "-". Comparing against the literals keeps a null
     * status from throwing.
     */
    public String getStatusName() {
        if("0".equals(status))
            return "拼车中";
        else if("1".equals(status))
            return "派车中";
        else if("2".equals(status))
            return "待接货";
        else if("3".equals(status))
            return "待送达";
        else if("4".equals(status))
            return "已送达";
        else if("5".equals(status))
            return "已取消";
        else if("8".equals(status))
            return "待评价";
        else if("9".equals(status))
            return "已评价";
        else
            return "-";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getSysMileage() {
        return sysMileage;
    }

    public void setSysMileage(String sysMileage) {
        this.sysMileage = sysMileage;
    }

    public String getSysAmount() {
        return sysAmount;
    }

    public void setSysAmount(String sysAmount) {
        this.sysAmount = sysAmount;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public String getIntercity() {
        return intercity;
    }

    public void setIntercity(String intercity) {
        this.intercity = intercity;
    }

    public String getArriveType() {
        return arriveType;
    }

    public void setArriveType(String arriveType) {
        this.arriveType = arriveType;
    }

    /**
     * These fields are declared after their accessors and, like the others, are raw strings with
     * no defaulting.
     */
    private String cargoType;//货型
    private String intercity;//是否同城
    private String arriveType;//到货类型

    /**
     * Unlike CargoDetail.getContactList, the getter here never creates a list, so it returns null
     * until a list is set.
     */
    private List<Contact> contactList;

    public List<Contact> getContactList() {
        return contactList;
    }

    public void setContactList(List<Contact> contactList) {
        this.contactList = contactList;
    }

}
