// Stand-in for the AMap SDK marker Animation (AMap's native renderer can't run here): timing settings only.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public class Animation {
    long duration;
    Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
