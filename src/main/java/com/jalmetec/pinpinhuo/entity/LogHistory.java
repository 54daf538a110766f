/*
 * A browsing-history bean. Its type says which of the two nested objects, cargo or
 * recruitmentManagement, belongs to the record, so readers should check type before using either
 * one. inDate holds the raw value sent by the server.
 */
package com.jalmetec.pinpinhuo.entity;

import com.jalmetec.pinpinhuo.util.DateUtil;

/**
 * Browsing record: type "0" an order (cargo), "1" a job post (recruitmentManagement).
 */
public class LogHistory {
    private String demo;
    private String type;
    private String inDate;
    private Cargo2 cargo;
    private Recruit recruitmentManagement;

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public Cargo2 getCargo() {
        return cargo;
    }

    public void setCargo(Cargo2 cargo) {
        this.cargo = cargo;
    }

    public Recruit getRecruitmentManagement() {
        return recruitmentManagement;
    }

    public void setRecruitmentManagement(Recruit recruitmentManagement) {
        this.recruitmentManagement = recruitmentManagement;
    }

    /**
     * Passes the raw inDate to DateUtil.timestamp4date and returns the formatted text for display;
     * the stored field is not changed.
     */
    public String getInDateString() {
        return DateUtil.timestamp4date(inDate);
    }
}
