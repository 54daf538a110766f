/*
 * A serializable shipping-address bean whose getters and setters match the JSON field names. The
 * address is split into province, city, district and the detailed street part, so any display that
 * needs one line must join them. isDefault is text, so a check for the default address compares it
 * with the string "1".
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * Shipping address; isDefault is "1" for the default one.
 */
public class ConsigneeAddress implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String detailed;
    private String isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
