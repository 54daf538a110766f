/*
 * Serializable holder for four separate lists of OilTag, one per tag kind, each read and replaced
 * whole through its getter and setter.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;
import java.util.List;

public class OilLabel implements Serializable {
    /**
     * Each list is null until set, and the getters return the stored list itself, so changes made
     * through a returned list show up in this object.
     */
    private List<OilTag> serviceTagList;
    private List<OilTag> activityTagList;
    private List<OilTag> customTagList;
    private List<OilTag> systemTagList;

    public List<OilTag> getServiceTagList() {
        return serviceTagList;
    }

    public void setServiceTagList(List<OilTag> serviceTagList) {
        this.serviceTagList = serviceTagList;
    }

    public List<OilTag> getActivityTagList() {
        return activityTagList;
    }

    public void setActivityTagList(List<OilTag> activityTagList) {
        this.activityTagList = activityTagList;
    }

    public List<OilTag> getCustomTagList() {
        return customTagList;
    }

    public void setCustomTagList(List<OilTag> customTagList) {
        this.customTagList = customTagList;
    }

    public List<OilTag> getSystemTagList() {
        return systemTagList;
    }

    public void setSystemTagList(List<OilTag> systemTagList) {
        this.systemTagList = systemTagList;
    }
}
