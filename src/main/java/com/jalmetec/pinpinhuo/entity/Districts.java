/*
 * A division tree: each node has a name, codes and a level, and it holds its child divisions in a
 * list of the same type. A province therefore contains its cities, and a city contains its
 * districts.
 */
package com.jalmetec.pinpinhuo.entity;

import java.util.List;

/**
 * Administrative division (province, city or district) with its children.
 */
public class Districts {
    private String name;
    private String adcode;
    private String citycode;
    private String level;
    /**
     * Children of this node. Walking the tree means going down this list one level at a time.
     */
    private List<Districts> districts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<Districts> getDistricts() {
        return districts;
    }

    public void setDistricts(List<Districts> districts) {
        this.districts = districts;
    }
}
