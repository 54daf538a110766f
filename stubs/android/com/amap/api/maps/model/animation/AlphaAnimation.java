// Stand-in for the AMap SDK AlphaAnimation (AMap's native renderer can't run here): a fade's range.
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
    final float from, to;

    public AlphaAnimation(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
