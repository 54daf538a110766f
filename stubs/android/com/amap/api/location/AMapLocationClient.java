// Stand-in for the AMap SDK AMapLocationClient (AMap's location engine and servers can't run
// here): the device position is the system property pph.location ("lat,lng", default a point in
// Shenzhen's Futian district); its address is the nearest district of the app's districts asset.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable report = this::report;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Reports a fix on the main thread now, then every interval unless the option asks for one. */
    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (listener != null) listener.onLocationChanged(getLastKnownLocation());
        if (!option.onceLocation) main.postDelayed(report, option.interval);
    }

    public AMapLocation getLastKnownLocation() {
        String[] at = System.getProperty("pph.location", "22.543099,114.057868").split(",");
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(Double.parseDouble(at[0].trim()));
        fix.setLongitude(Double.parseDouble(at[1].trim()));
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        RegeocodeAddress address = new GeocodeSearch(context)
                .getFromLocation(new RegeocodeQuery(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 200, GeocodeSearch.AMAP));
        if (address != null) {
            fix.setAddress(address.getFormatAddress());
            fix.setCity(address.getCity());
            fix.setCityCode(address.getCityCode());
            fix.setDistrict(address.getDistrict());
            fix.setAdCode(address.getAdCode());
        }
        return fix;
    }
}
