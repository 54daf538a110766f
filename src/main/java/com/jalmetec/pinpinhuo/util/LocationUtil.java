/*
 * Wraps AMap location services. It checks that the GPS provider is on, starts an asynchronous
 * reverse geocode whose result goes to the caller's listener, and runs a one-shot location whose
 * district name, adcode and city code go to a callback. The one-shot client is created on each
 * call and destroyed inside its own listener when the result arrives.
 */
package com.jalmetec.pinpinhuo.util;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.jalmetec.pinpinhuo.Base.MyApplication;
import com.jalmetec.pinpinhuo.entity.Districts;

/** GPS check, reverse geocoding and a one-shot location as a district. */
public class LocationUtil {

    public interface LoactionCallBack {
        /** code 200 with the located district (name, adcode, citycode); else the location error code. */
        void callBack(int code, Districts districts);
    }

    /** A geocode listener that only needs onRegeocodeSearched. */
    public abstract static class OnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        /**
         * Left empty so that subclasses need to implement only onRegeocodeSearched.
         */
        @Override
        public void onGeocodeSearched(GeocodeResult result, int code) {
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off instead of throwing.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Reverse geocodes lat, lng (200 m radius); the answer goes to listener.onRegeocodeSearched. */
    public static void latLngToAddress(double lat, double lng, Context context, OnGeocodeSearchListener listener) {
        // With a null context the application object is used, so a search can run without a
        // screen.
        GeocodeSearch search = new GeocodeSearch(context != null ? context : MyApplication.Companion.getApp());
        search.setOnGeocodeSearchListener(listener);
        // The point is searched within a 200 m radius, and the AMAP type marks it as already in
        // AMap coordinates.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP));
    }

    public static void getLoaction(final LoactionCallBack callBack) {
        final AMapLocationClient client = new AMapLocationClient(MyApplication.Companion.getApp());
        // A once-only option makes the client stop after a single result.
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is destroyed before the result is handled, so it is released even if
                // the callback throws.
                client.onDestroy();
                Districts districts = new Districts();
                if (location == null || location.getErrorCode() != 0) {
                    // A null location reports -1. Failures still pass an empty Districts object,
                    // not null.
                    callBack.callBack(location == null ? -1 : location.getErrorCode(), districts);
                    return;
                }
                districts.setName(location.getDistrict());
                districts.setAdcode(location.getAdCode());
                districts.setCitycode(location.getCityCode());
                // 200 is this code's own success code; AMap itself reports success as error code
                // 0.
                callBack.callBack(200, districts);
            }
        });
        client.startLocation();
    }
}
