/*
 * Login answer: the user id and token identify the session for later requests, and truckTypeList
 * carries the truck types that come with the login answer.
 */
package com.jalmetec.pinpinhuo.entity;

import java.util.List;

/**
 * The login answer kept as the session.
 */
public class LoginInfo {
    private String uid;
    private String token;
    private List<String> truckTypeList;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<String> getTruckTypeList() {
        return truckTypeList;
    }

    public void setTruckTypeList(List<String> truckTypeList) {
        this.truckTypeList = truckTypeList;
    }
}
