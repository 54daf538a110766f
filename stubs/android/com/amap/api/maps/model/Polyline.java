// Stand-in for the AMap SDK Polyline (AMap's native map engine can't run here): a line kept by its map.
package com.amap.api.maps.model;

public class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
