/*
 * Holds the details of one connector as a serializable bean of string fields, each with a plain
 * getter and setter. No accessor trims, parses or defaults a value, so a field that was never set
 * reads as null. Prices, fees, identifiers and the success and failure fields are all kept as the
 * text they were given, which leaves conversion to the caller.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * 电桩详情
 */

public class ConnectorDetail implements Serializable {

    /**
     * Prices come in pairs (elecPrice with outElecPrice, servicePrice with outServicePrice) that
     * are stored independently; nothing here keeps one in line with the other.
     */
    private String elecPrice;
    private String outElecPrice;
    private String equipmentName;
    /**
     * succStat is a plain string, and no code here interprets it.
     */
    private String succStat;
    private String serviceTel;
    private String parkFee;
    private String servicePrice;

    /**
     * Identifiers are strings, so comparisons need equals rather than ==.
     */
    private String connectorID;
    private String connectorType;
    private String connectorTypeName;
    private String equipmentID;
    private String stationName;
    private String stationID;

    private String outServicePrice;
    public String getConnectorID() {
        return connectorID;
    }

    public void setConnectorID(String connectorID) {
        this.connectorID = connectorID;
    }

    public String getParkFee() {
        return parkFee;
    }

    public void setParkFee(String parkFee) {
        this.parkFee = parkFee;
    }

    public String getOutServicePrice() {
        return outServicePrice;
    }

    public void setOutServicePrice(String outServicePrice) {
        this.outServicePrice = outServicePrice;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getElecPrice() {
        return elecPrice;
    }

    public void setElecPrice(String elecPrice) {
        this.elecPrice = elecPrice;
    }

    public String getConnectorTypeName() {
        return connectorTypeName;
    }

    public void setConnectorTypeName(String connectorTypeName) {
        this.connectorTypeName = connectorTypeName;
    }

    public String getSuccStat() {
        return succStat;
    }

    public void setSuccStat(String succStat) {
        this.succStat = succStat;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getOutElecPrice() {
        return outElecPrice;
    }

    public void setOutElecPrice(String outElecPrice) {
        this.outElecPrice = outElecPrice;
    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getConnectorType() {
        return connectorType;
    }

    public void setConnectorType(String connectorType) {
        this.connectorType = connectorType;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    /**
     * failReason and failInfo are declared after their accessors. Both are set and read
     * independently of succStat, so nothing here ties a failure text to a status value.
     */
    private String failReason;

    public String getFailInfo() {
        return failInfo;
    }

    public void setFailInfo(String failInfo) {
        this.failInfo = failInfo;
    }

    private String failInfo;
}
