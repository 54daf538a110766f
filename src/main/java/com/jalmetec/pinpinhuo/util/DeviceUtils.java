/*
 * Reports the device's manufacturer and model name and the app's version name from the build
 * config. It also exposes the system display metrics, read once when the class loads.
 */
package com.jalmetec.pinpinhuo.util;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jalmetec.pinpinhuo.BuildConfig;

/** Device and app information. */
public class DeviceUtils {
    public static DisplayMetrics outMetrics = Resources.getSystem().getDisplayMetrics();

    /** The device name, e.g. "Xiaomi MI 8". */
    public static String getName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }
}
