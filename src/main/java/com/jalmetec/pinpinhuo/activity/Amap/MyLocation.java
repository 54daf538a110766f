package com.jalmetec.pinpinhuo.activity.Amap;

/**
 * Copy of a map location fix; errorCode 0 means a valid fix.
 */
public class MyLocation {
    public int errorCode;
    public double latitude;
    public double longitude;
    public String city;
    public String adCode;
}
