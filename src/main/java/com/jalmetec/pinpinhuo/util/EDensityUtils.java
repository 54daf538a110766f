/*
 * Rewrites the application's and the activity's display metrics in place so that the screen width
 * equals 400 density units. On the first call it saves the system density and scaled density, and
 * a configuration callback refreshes the saved scaled density when the font size changes. Each
 * later call recomputes from the current pixel width and the saved font ratio.
 */
package com.jalmetec.pinpinhuo.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** Screen-width adaptation: the screen is laid out as 400 units wide (densityDpi = 185 × density). */
public class EDensityUtils {
    private static float sDensity, sScaledDensity;

    public static void setDensity(final Application application, Activity activity) {
        final DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // A saved density of 0 marks the first call, so the original values are captured before
        // any call overwrites appMetrics.
        if (sDensity == 0) {
            sDensity = appMetrics.density;
            sScaledDensity = appMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // keeps the user's font size choice
                    if (newConfig.fontScale > 0) sScaledDensity = appMetrics.scaledDensity;
                }

                @Override
                public void onLowMemory() {
                }
            });
        }
        // A 1080-pixel-wide screen gives density 2.7, so 400 dp spans the full width, and
        // densityDpi becomes 499.
        float density = appMetrics.widthPixels / 400f;
        // This keeps the user's font scale: with a system density of 3 and a scaledDensity of 3.3,
        // the ratio 1.1 makes the new scaledDensity 2.97.
        float scaledDensity = density * (sScaledDensity / sDensity);
        int densityDpi = (int) (185 * density);
        for (DisplayMetrics m : new DisplayMetrics[]{appMetrics, activity.getResources().getDisplayMetrics()}) {
            m.density = density;
            m.scaledDensity = scaledDensity;
            m.densityDpi = densityDpi;
        }
    }
}
