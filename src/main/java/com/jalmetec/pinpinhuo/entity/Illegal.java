/*
 * A serializable bean for one traffic violation whose getters and setters match the JSON field
 * names. Every field is text, including the fine and the time, so any arithmetic, sorting or date
 * formatting needs parsing by the caller. location and locationName are separate fields.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * Traffic violation record.
 */
public class Illegal implements Serializable {
    private String id;
    private String reason;
    private String location;
    private String locationName;
    private String time;
    private String fine;
    private String degree;
    private String department;
    private String archive;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }
}
