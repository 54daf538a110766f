/*
 * A driver-profile bean of twenty String fields with plain getters and setters. No field is
 * computed or checked, so the object holds exactly what was set.
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * Driver profile; flag is the verification state, allowPreempt "0" forbids grabbing orders.
 */
public class UserInfo {
    private String uid;
    private String name;
    private String mobile;
    /**
     * pmobile is stored apart from mobile; setting one leaves the other as it was.
     */
    private String pmobile;
    private String idcard;
    /**
     * The image fields, idcardImg through truckImg plus faceImg, are plain Strings. This class
     * neither loads nor checks them, and any one that was never set is null.
     */
    private String idcardImg;
    private String idcardStateImg;
    private String driverImg;
    private String travelImg;
    private String travelCopyImg;
    private String truckImg;
    private String truckNo;
    /**
     * truckType and truckTypeName are stored separately, and setTruckType does not update
     * truckTypeName, so changing the type means setting both to keep them matching.
     */
    private String truckType;
    private String truckTypeName;
    private String frameNo;
    private String engineNo;
    private String faceImg;
    /**
     * flag and allowPreempt are compared as text, so a check against "0" matches only the exact
     * string "0"; null, an empty string or " 0" do not count.
     */
    private String flag;
    private String istailplate;
    private String allowPreempt;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPmobile() {
        return pmobile;
    }

    public void setPmobile(String pmobile) {
        this.pmobile = pmobile;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcardImg() {
        return idcardImg;
    }

    public void setIdcardImg(String idcardImg) {
        this.idcardImg = idcardImg;
    }

    public String getIdcardStateImg() {
        return idcardStateImg;
    }

    public void setIdcardStateImg(String idcardStateImg) {
        this.idcardStateImg = idcardStateImg;
    }

    public String getDriverImg() {
        return driverImg;
    }

    public void setDriverImg(String driverImg) {
        this.driverImg = driverImg;
    }

    public String getTravelImg() {
        return travelImg;
    }

    public void setTravelImg(String travelImg) {
        this.travelImg = travelImg;
    }

    public String getTravelCopyImg() {
        return travelCopyImg;
    }

    public void setTravelCopyImg(String travelCopyImg) {
        this.travelCopyImg = travelCopyImg;
    }

    public String getTruckImg() {
        return truckImg;
    }

    public void setTruckImg(String truckImg) {
        this.truckImg = truckImg;
    }

    public String getTruckNo() {
        return truckNo;
    }

    public void setTruckNo(String truckNo) {
        this.truckNo = truckNo;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public String getTruckTypeName() {
        return truckTypeName;
    }

    public void setTruckTypeName(String truckTypeName) {
        this.truckTypeName = truckTypeName;
    }

    public String getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(String frameNo) {
        this.frameNo = frameNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIstailplate() {
        return istailplate;
    }

    public void setIstailplate(String istailplate) {
        this.istailplate = istailplate;
    }

    public String getAllowPreempt() {
        return allowPreempt;
    }

    public void setAllowPreempt(String allowPreempt) {
        this.allowPreempt = allowPreempt;
    }
}
