// Stand-in for the AMap SDK AMapLocationListener (AMap's location engine can't run here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
