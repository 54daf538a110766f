/*
 * One static helper that gives the distance between two LatLng points on a sphere of EARTH_RADIUS
 * metres.
 */
package com.jalmetec.pinpinhuo.tools;

import com.amap.api.maps.model.LatLng;

/** Map arithmetic. */
public class MapMathTools {
    private static final double EARTH_RADIUS = 6371008.8;

    /** Great-circle distance in metres (haversine). */
    public static double getDistance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        // Clamping to 1 keeps rounding error from making asin return NaN. Two points one degree of
        // latitude apart give about 111,195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
