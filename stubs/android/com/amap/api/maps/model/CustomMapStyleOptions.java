// Stand-in for the AMap SDK CustomMapStyleOptions (AMap's native renderer can't run here): style
// data only the renderer reads, so it is taken and dropped.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    public CustomMapStyleOptions setEnable(boolean enable) {
        return this;
    }

    public CustomMapStyleOptions setStyleData(byte[] data) {
        return this;
    }

    public CustomMapStyleOptions setStyleExtraData(byte[] data) {
        return this;
    }
}
