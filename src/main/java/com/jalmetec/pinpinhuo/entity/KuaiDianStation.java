/*
 * A serializable copy of a station's name, location and fees as stored with a charging order. It
 * is kept apart from KuaiDian because an order needs only these fields. The fees are text, the
 * same as in KuaiDian.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * Station snapshot inside a charging order.
 */
public class KuaiDianStation implements Serializable {
    private String stationName;
    private String cityName;
    private String address;
    private String electricityFee;
    private String serviceFee;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getElectricityFee() {
        return electricityFee;
    }

    public void setElectricityFee(String electricityFee) {
        this.electricityFee = electricityFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }
}
