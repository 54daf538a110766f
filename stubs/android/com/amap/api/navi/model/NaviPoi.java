// Stand-in for the AMap SDK NaviPoi (AMap's native navigation engine can't run here): a route point.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

public class NaviPoi {
    private String name, poiId;
    private final LatLng coordinate;

    public NaviPoi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
