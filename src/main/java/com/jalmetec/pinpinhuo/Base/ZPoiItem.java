package com.jalmetec.pinpinhuo.Base;

import java.io.Serializable;

/**
 * Serializable copy of the fields of a map POI that the app reads.
 */
public class ZPoiItem implements Serializable {
    public String title;
    public String cityName;
    public String adName;
    public LatLonPoint latLonPoint;

    public static class LatLonPoint implements Serializable {
        public double latitude;
        public double longitude;
    }
}
