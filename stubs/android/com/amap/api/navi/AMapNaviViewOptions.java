// Stand-in for the AMap SDK AMapNaviViewOptions (AMap's native navigation view can't run here):
// display switches of the SDK's navigation drawing, which isn't rebuilt, so they are taken and dropped.
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {
    public void setLayoutVisible(boolean visible) {
    }

    public void setCarBitmap(Bitmap bitmap) {
    }

    public void setRealCrossDisplayShow(boolean show) {
    }

    public void setAutoDisplayOverview(boolean auto) {
    }

    public void setAutoChangeZoom(boolean auto) {
    }

    public void setAutoLockCar(boolean auto) {
    }

    public void setLockMapDelayed(long millis) {
    }

    public void setModeCrossDisplayShow(boolean show) {
    }

    public void setNaviArrowVisible(boolean visible) {
    }

    public void setTrafficLayerEnabled(Boolean enabled) {
    }
}
