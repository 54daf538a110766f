/*
 * A serializable bean for one invited driver. Its basic fields arrive with the list, while the
 * score and count fields are loaded separately for each driver. All counts and scores are strings,
 * so sorting or summing them needs parsing first.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * A driver invited by the user; the score fields are filled in later (isLoad).
 */
public class DriverShareInfo implements Serializable {
    private String uid;
    private String mobile;
    private String name;
    private String own;
    /**
     * Registration time, kept as text in whatever form the server sends.
     */
    private String registerDete;
    private String todayIntegral;
    private String integral;
    private String todaycount;
    private String count;
    /**
     * false on a new instance. Setting it to true after the score fields have been filled lets a
     * list avoid requesting the same driver's scores again.
     */
    private boolean isLoad;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwn() {
        return own;
    }

    public void setOwn(String own) {
        this.own = own;
    }

    public String getRegisterDete() {
        return registerDete;
    }

    public void setRegisterDete(String registerDete) {
        this.registerDete = registerDete;
    }

    public String getTodayIntegral() {
        return todayIntegral;
    }

    public void setTodayIntegral(String todayIntegral) {
        this.todayIntegral = todayIntegral;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getTodaycount() {
        return todaycount;
    }

    public void setTodaycount(String todaycount) {
        this.todaycount = todaycount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isLoad() {
        return isLoad;
    }

    /**
     * The bean property is named load here, because the getter is isLoad() and the setter is
     * setLoad().
     */
    public void setLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }
}
