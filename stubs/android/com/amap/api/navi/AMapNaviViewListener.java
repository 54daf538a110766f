// Stand-in for the AMap SDK AMapNaviViewListener (AMap's native navigation view can't run here):
// the buttons of the SDK's navigation panel, which isn't drawn here.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    void onMapTypeChanged(int type);

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onNaviViewShowMode(int mode);
}
