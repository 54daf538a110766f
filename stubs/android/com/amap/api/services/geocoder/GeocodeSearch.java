// Stand-in for the AMap SDK GeocodeSearch (AMap's geocoding servers can't be reached here):
// reverse geocoding to the nearest district (by centre) of the app's asset districtsJSON.json.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread: 1000 with the address, or 1900 without one (no asset). */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RegeocodeAddress address = getFromLocation(query);
            if (listener != null) listener.onRegeocodeSearched(address == null ? null : new RegeocodeResult(address), address == null ? 1900 : 1000);
        });
    }

    /**
     * This stub reads and parses the districts asset on every call, ignores the query's radius and
     * coordinate type, and picks the district whose centre, stored as "lng,lat", is the shortest
     * straight line from the point. A city without districts counts as its own district with an
     * empty district name. A missing asset gives null here, while the SDK looks the point up on
     * AMap's servers and throws AMapException when it fails.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        JSONArray provinces;
        try (InputStream in = context.getAssets().open("districtsJSON.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            provinces = JSON.parseArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        LatLng at = new LatLng(query.point.getLatitude(), query.point.getLongitude());
        RegeocodeAddress nearest = null;
        float best = Float.MAX_VALUE;
        for (Object p : provinces) {
            JSONObject province = (JSONObject) p;
            for (Object c : children(province)) {
                JSONObject city = (JSONObject) c;
                List<Object> districts = children(city).isEmpty() ? Collections.singletonList(city) : children(city);
                for (Object d : districts) {
                    JSONObject district = (JSONObject) d;
                    String[] centre = district.getString("center").split(",");
                    float metres = AMapUtils.calculateLineDistance(at, new LatLng(Double.parseDouble(centre[1]), Double.parseDouble(centre[0])));
                    if (metres < best) {
                        best = metres;
                        nearest = new RegeocodeAddress(province.getString("name"), city.getString("name"), city.getString("citycode"),
                                district == city ? "" : district.getString("name"), district.getString("adcode"));
                    }
                }
            }
        }
        return nearest;
    }

    private static List<Object> children(JSONObject node) {
        JSONArray list = node.getJSONArray("districts");
        return list == null ? Collections.emptyList() : list;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
