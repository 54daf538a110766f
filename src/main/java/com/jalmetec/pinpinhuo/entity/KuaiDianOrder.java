/*
 * Serializable value holder for one order record. It carries identifiers for the station,
 * equipment and connector, the charge sequence and its states, the time span, energy and money
 * totals, failure and stop reasons, and an attached KuaiDianStation object. There is no logic:
 * each field is read and written through a plain getter and setter pair, and nothing checks or
 * converts the values.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

public class KuaiDianOrder implements Serializable {
    /**
     * Almost every field, amounts and states included, is a String, so callers must parse before
     * doing arithmetic or comparisons, and a missing value stays null rather than zero.
     */
    private String chargeDetails;
    private String connectorID;
    private String elecMoney;
    private String endTime;
    private String equipmentID;
    private String failReason;
    private String orderID;
    private String platformCode;
    /**
     * getSeviceMoney and setSeviceMoney carry this same spelling, so renaming the field means
     * renaming both accessors.
     */
    private String seviceMoney;
    private String soc;
    private String startChargeSeq;
    private String startChargeSeqStat;
    /**
     * Unlike endTime, which is a String, the start time is a primitive long. It reads 0 when never
     * set, and the two ends of the span need different handling before they can be compared.
     */
    private long startTime;
    private String stationID;
    /**
     * status, succStat and startChargeSeqStat are separate String fields with no link enforced
     * between them; setting one leaves the others unchanged.
     */
    private String status;
    private String succStat;
    private String sumPeriod;
    private String totalMoney;
    private String totalPower;
    /**
     * Serializing an order also serializes this nested station object, so writing the order fails
     * with NotSerializableException unless the station is itself Serializable; a null station is
     * written without error.
     */
    private KuaiDianStation kuaiDianStation;
    private String stopReason;


    public String getStopReason() {
        return stopReason;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public KuaiDianStation getKuaiDianStation() {
        return kuaiDianStation;
    }

    public void setKuaiDianStation(KuaiDianStation kuaiDianStation) {
        this.kuaiDianStation = kuaiDianStation;
    }

    public String getChargeDetails() {
        return chargeDetails;
    }

    public void setChargeDetails(String chargeDetails) {
        this.chargeDetails = chargeDetails;
    }

    public String getConnectorID() {
        return connectorID;
    }

    public void setConnectorID(String connectorID) {
        this.connectorID = connectorID;
    }

    public String getElecMoney() {
        return elecMoney;
    }

    public void setElecMoney(String elecMoney) {
        this.elecMoney = elecMoney;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEquipmentID() {
        return equipmentID;
    }

    public void setEquipmentID(String equipmentID) {
        this.equipmentID = equipmentID;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getSeviceMoney() {
        return seviceMoney;
    }

    public void setSeviceMoney(String seviceMoney) {
        this.seviceMoney = seviceMoney;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getStartChargeSeq() {
        return startChargeSeq;
    }

    public void setStartChargeSeq(String startChargeSeq) {
        this.startChargeSeq = startChargeSeq;
    }

    public String getStartChargeSeqStat() {
        return startChargeSeqStat;
    }

    public void setStartChargeSeqStat(String startChargeSeqStat) {
        this.startChargeSeqStat = startChargeSeqStat;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuccStat() {
        return succStat;
    }

    public void setSuccStat(String succStat) {
        this.succStat = succStat;
    }

    public String getSumPeriod() {
        return sumPeriod;
    }

    public void setSumPeriod(String sumPeriod) {
        this.sumPeriod = sumPeriod;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTotalPower() {
        return totalPower;
    }

    public void setTotalPower(String totalPower) {
        this.totalPower = totalPower;
    }
}
