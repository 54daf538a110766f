/*
 * A serializable bean for one job post: sixteen String fields, each with a getter and setter that
 * store and return the value unchanged. Because it implements Serializable, the whole post can be
 * written with Java serialization, and since every field is a String, all of them go along.
 * Nothing here validates or normalises the values.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * Job post.
 */
public class Recruit implements Serializable {
    private String id;
    private String name;
    private String treatment;
    /**
     * workingLocation and the three name fields provName, cityName and areaName are independent of
     * each other. Setting one does not update the others, so a caller that changes the place has
     * to set all four to keep them consistent.
     */
    private String workingLocation;
    private String provName;
    private String cityName;
    private String areaName;
    private String officeHours;
    private String models;
    private String wanted;
    private String contactAddress;
    /**
     * contactNumber is free text with no digit or length check here, so any dialler or validator
     * has to cope with whatever the answer held.
     */
    private String contactNumber;
    private String linkman;
    /**
     * jobRequirements, positionStatement and scope are free text with no length limit in this
     * class.
     */
    private String jobRequirements;
    private String positionStatement;
    private String scope;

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

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getWorkingLocation() {
        return workingLocation;
    }

    public void setWorkingLocation(String workingLocation) {
        this.workingLocation = workingLocation;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getOfficeHours() {
        return officeHours;
    }

    public void setOfficeHours(String officeHours) {
        this.officeHours = officeHours;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getWanted() {
        return wanted;
    }

    public void setWanted(String wanted) {
        this.wanted = wanted;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getJobRequirements() {
        return jobRequirements;
    }

    public void setJobRequirements(String jobRequirements) {
        this.jobRequirements = jobRequirements;
    }

    public String getPositionStatement() {
        return positionStatement;
    }

    public void setPositionStatement(String positionStatement) {
        this.positionStatement = positionStatement;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
