/*
 * A serializable station bean with coordinates, fees and a nested list of piles, each of which
 * holds its connectors. EquipmentInfo and ConnectorInfo also implement Serializable, which Java
 * serialization needs for every object reached from a station. The fields ending in 2, together
 * with findPriceConnectorID, stay null until a price query for one connector stores its result
 * here.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Charging station; electricityFee2, serviceFee2 and findPriceConnectorID cache the queried price.
 */
public class KuaiDian implements Serializable {
    private String id;
    private String stationName;
    private String address;
    /**
     * Coordinates are doubles, so they can be used directly for map markers and distance work
     * without parsing.
     */
    private double stationLat;
    private double stationLng;
    private String stationType;
    private List<EquipmentInfo> equipmentInfos;
    /**
     * The list price, as text. The queried price for a connector goes into electricityFee2
     * instead, so this value is not overwritten.
     */
    private String electricityFee;
    private String serviceFee;
    private String siteGuide;
    private String electricityFee2;
    private String serviceFee2;
    /**
     * The connector whose price is cached in the fee fields ending in 2. If a different connector
     * is chosen, this no longer matches and the price has to be queried again.
     */
    private String findPriceConnectorID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getStationLat() {
        return stationLat;
    }

    public void setStationLat(double stationLat) {
        this.stationLat = stationLat;
    }

    public double getStationLng() {
        return stationLng;
    }

    public void setStationLng(double stationLng) {
        this.stationLng = stationLng;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public List<EquipmentInfo> getEquipmentInfos() {
        return equipmentInfos;
    }

    public void setEquipmentInfos(List<EquipmentInfo> equipmentInfos) {
        this.equipmentInfos = equipmentInfos;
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

    public String getSiteGuide() {
        return siteGuide;
    }

    public void setSiteGuide(String siteGuide) {
        this.siteGuide = siteGuide;
    }

    public String getElectricityFee2() {
        return electricityFee2;
    }

    public void setElectricityFee2(String electricityFee2) {
        this.electricityFee2 = electricityFee2;
    }

    public String getServiceFee2() {
        return serviceFee2;
    }

    public void setServiceFee2(String serviceFee2) {
        this.serviceFee2 = serviceFee2;
    }

    public String getFindPriceConnectorID() {
        return findPriceConnectorID;
    }

    public void setFindPriceConnectorID(String findPriceConnectorID) {
        this.findPriceConnectorID = findPriceConnectorID;
    }
}
