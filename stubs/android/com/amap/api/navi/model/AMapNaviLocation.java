// Stand-in for the AMap SDK AMapNaviLocation (AMap's native navigation engine can't run here):
// where the navigator puts the car.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private NaviLatLng coord;

    public NaviLatLng getCoord() {
        return coord;
    }

    public void setCoord(NaviLatLng coord) {
        this.coord = coord;
    }
}
