package com.jalmetec.pinpinhuo.util;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.jalmetec.pinpinhuo.entity.Cargo;
import com.jalmetec.pinpinhuo.tools.MapMathTools;

import java.util.Locale;

/** Distance from the driver to a cargo's first stop (great-circle), written into the Cargo. */
public class DistanceUtil {
    private double metres = -1;

    public DistanceUtil(Context context) {
    }

    /** Measures from start to end (latitude, longitude each); a start of 0,0 means no position yet. */
    public DistanceUtil find(double startLat, double startLng, double endLat, double endLng) {
        metres = startLat == 0 && startLng == 0 ? -1
                : MapMathTools.getDistance(new LatLng(startLat, startLng), new LatLng(endLat, endLng));
        return this;
    }

    /** Sets the cargo's distance ("12.3") and row text ("12.3km"), or "定位失败" without a position. */
    public void getDistance(Cargo cargo) {
        if (metres < 0) {
            cargo.setDistanceText("定位失败");
            return;
        }
        String km = String.format(Locale.CHINA, "%.1f", metres / 1000);
        cargo.setDistance(km);
        cargo.setDistanceText(km + "km");
    }
}
