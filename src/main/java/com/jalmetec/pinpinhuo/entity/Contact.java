/*
 * Holds one contact on a cargo route as a serializable bean with two overlapping field sets. One
 * set is the typed fields that the full constructor fills (name, mobile, address, lng and lat,
 * type, shopName and others), and the other is loosely named string fields such as contact_man,
 * shopname, longitude and latitude. Most string getters turn null, or a value StringUtil.isEmpty
 * reports as empty, into "", and getShopName and setShopName also store that result. type defaults
 * to "3", which CargoDetail treats as a path node. copy builds a new Contact from the
 * constructor's eleven fields only.
 */
package com.jalmetec.pinpinhuo.entity;

import com.jalmetec.pinpinhuo.util.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 联系人实体类
 */

public class Contact implements Serializable {
    /**
     * Assigns the eleven arguments as given; shopName is not normalized here, unlike in
     * setShopName.
     */
    public Contact(String name,
                   String mobile,
                   String address,
                   String billno,
                   String isMessageSign,
                   String arriveStatus,
                   String contractId,
                   double lng,
                   double lat,
                   String type,
                   String shopName) {
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.billno = billno;
        this.isMessageSign = isMessageSign;
        this.arriveStatus = arriveStatus;
        this.contractId = contractId;
        this.lng = lng;
        this.lat = lat;
        this.type = type;
        this.shopName = shopName;
    }

    /**
     * Leaves every field null or zero except type, which keeps its default "3".
     */
    public Contact() {

    }

    /**
     * These fields are separate from name, mobile, shopName, lng and lat. shopname and shopName in
     * particular are two fields with different getters, and neither set of fields feeds the other.
     */
    private String contact_man;
    private String contact_mobile;
    private String shopname;
    private String longitude;
    private String latitude;
    private String linkman;//联系人
    private String note;

    private String sign;

    public String getShopname() {
        if (StringUtil.isEmpty(shopname)){
            return "";
        }
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getContact_man() {
        if (StringUtil.isEmpty(contact_man)){
            return "";
        }
        return contact_man;
    }

    public void setContact_man(String contact_man) {
        this.contact_man = contact_man;
    }

    public String getContact_mobile() {
        if (StringUtil.isEmpty(contact_mobile)){
            return "";
        }
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLinkman() {
        // Only null and the literal text "null" are replaced here, whereas getShopname, getNote
        // and getAddress rely on StringUtil.isEmpty.
        if (linkman==null||"null".equals(linkman)){
            return "";
        }
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getNote() {
        if (StringUtil.isEmpty(note)){
            return "";
        }
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Primitive int, so an unset color reads as 0.
     */
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private String tag;

    /**
     * 联系人
     */
    private String name;
    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 地址
     */
    private String address;
    /**
     * 物流单号
     */
    private String billno;
    /**
     * 短信签收（0=否、1=是）
     */
    private String isMessageSign;
    /**
     * 到货状态（0=停靠中、1=待卸货、2=已卸货、3=文件递送、4=出发、5=到达）
     */
    private String arriveStatus;
    /**
     * 合同号
     */
    private String contractId;
    /**
     * 经度
     */
    private double lng;
    /**
     * 纬度
     */
    private double lat;
    /**
     * 联系人类型（1=起点、2=终点、3=其他）
     */
    private String type = "3";
    /**
     * 门店名称
     */
    private String shopName;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        // Returns "" without changing the field, so copy still passes the raw null or "null"
        // along.
        if (name==null || "null".equals(name)){
            return "";
        }
        return name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        if (mobile==null || "null".equals(mobile)){
            return "";
        }
        return mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        // Returns "" without altering the stored address.
        if (StringUtil.isEmpty(address)){
            return "";
        }
        return address;
    }

    public String getGBKAddress() {
        try {
            // Encodes and decodes with GBK, so the text reads back the same whatever the platform
            // default charset is. A missing address gives "". The raw address is returned only if
            // GBK is unsupported.
            return new String(getAddress().getBytes("GBK"),"GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return address;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getBillno() {
        return billno;
    }

    public void setIsMessageSign(String isMessageSign) {
        this.isMessageSign = isMessageSign;
    }

    public String getIsMessageSign() {
        return isMessageSign;
    }

    public void setArriveStatus(String arriveStatus) {
        this.arriveStatus = arriveStatus;
    }

    public String getArriveStatus() {
        return arriveStatus;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getContractId() {
        return contractId;
    }



    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored code unchanged. CargoDetail matches it against "1", "2" and "3", so none
     * of its lookups finds a contact with any other value.
     */
    public String getType() {
        return type;
    }

    public void setShopName(String shopName) {
        // Input that StringUtil.isEmpty reports as empty is stored as "", so once set through here
        // the field is never null.
        if (StringUtil.isEmpty(shopName)){
            shopName = "";
        }
        this.shopName = shopName;
    }

    public String getShopName() {
        // Writes the normalized value back, so even a null shopName from the constructor becomes
        // "" after the first read.
        if (StringUtil.isEmpty(shopName)){
            shopName = "";
        }
        return shopName;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Only the eleven constructor fields are carried over. contact_man, contact_mobile, shopname,
     * longitude, latitude, linkman, note, sign, tag and color stay at their defaults in the copy.
     * Strings are shared by reference.
     */
    public Contact copy(){
        return new Contact(name,
                mobile,
                address,
                billno,
                isMessageSign,
                arriveStatus,
                contractId,
                lng,
                lat,
                type,
                shopName);
    }
}
