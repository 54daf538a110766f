// Stand-in for the AMap SDK AmapNaviPage (AMap's native navigation can't run here): the SDK's own
// route-planning screen is part of that engine and is not rebuilt, so showing it opens nothing.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
    }
}
