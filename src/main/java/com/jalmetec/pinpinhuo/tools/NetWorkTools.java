/*
 * Two static checks that each ask a system service; if that service is missing, the answer is
 * false.
 */
package com.jalmetec.pinpinhuo.tools;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connectivity and GPS checks; a null context counts as off. */
public class NetWorkTools {

    public static boolean isGPSEnabled(Context context) {
        if (context == null) return false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so network-based location being on does not make this
        // true.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which gives false.
        // Otherwise the result is true only when connected, not while still connecting.
        return info != null && info.isConnected();
    }
}
