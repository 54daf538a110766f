// Stand-in for the AMap SDK UiSettings (AMap's native map engine can't run here): the map's control switches.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
