// Stand-in for the AMap SDK MyLocationStyle (AMap's native map engine can't run here): how the map
// follows the device position. Colours and icon only affect drawing, which isn't rebuilt.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type = 4;
    private long interval = 1000;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }
}
