/*
 * Base activity that plans a driving route from the device's current position to an end point,
 * with optional waypoints, and then starts navigation in an AMapNaviView. A subclass calls initMap
 * from its onCreate to set up the view and the navigation object, then calls loadPath to give the
 * destination. The route request goes out only once both the end point and a location fix from
 * onLocationChange exist, whichever arrives last. The isInitNaviSuccess flag is shared by
 * loadPath, onLocationChange and the failure callbacks, and a successful calculation starts
 * navigation directly.
 */
package com.jalmetec.pinpinhuo.Base;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.util.AppUtil;
import com.jalmetec.pinpinhuo.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 携带导航信息的基类
 */
public class BaseNaviActicity extends BaseActivity implements AMapNaviViewListener, AMapNaviListener {


    private AMapNaviView mNaviView;
    private AMapNavi mNavi;
    /**
     * Route strategy code produced by strategyConvert in initMap; it stays 0 if that conversion
     * throws.
     */
    private int naviType = 0;
    private NaviLatLng mMyLocation;
    private NaviPoi mEndPoi;
    private List<NaviPoi> mPoiList = new ArrayList<>();
    /**
     * These routing preferences are read only once, in initMap, so a subclass must set them before
     * calling initMap for them to take effect.
     */
    protected boolean avoidhightspeed = true;
    protected boolean cost = true;
    protected boolean hightspeed = false;
    private AMap mAMap;
    /**
     * Accumulates every marker coordinate added by addMapMaker, so the camera can frame all of
     * them.
     */
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    private List<Marker> markerList = new ArrayList<>();

    /**
     * Must run, with a layout holding nav_view, before onResume. The lifecycle overrides below use
     * mNaviView and mNavi without null checks.
     */
    protected void initMap(Bundle savedInstanceState) {
        mNaviView = findViewById(R.id.nav_view);
        mNaviView.onCreate(savedInstanceState);
        mAMap = mNaviView.getMap();
        //对amapNaviView进行配置
        AMapNaviViewOptions viewOptions = mNaviView.getViewOptions();
        //导航面板使能
        viewOptions.setLayoutVisible(true);
        //	设置自车位置图标
        viewOptions.setCarBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_car));
        //是否显示转弯cross
        viewOptions.setRealCrossDisplayShow(true);
        viewOptions.setAutoDisplayOverview(true);
        viewOptions.setAutoChangeZoom(true);
        viewOptions.setAutoLockCar(true);
        viewOptions.setLockMapDelayed(3000);
        viewOptions.setModeCrossDisplayShow(true);
        viewOptions.setNaviArrowVisible(false);
        viewOptions.setTrafficLayerEnabled(true);
        mNaviView.setViewOptions(viewOptions);
        mNaviView.setLockTilt(0);
        // Returning false leaves marker clicks to the map's default handling.
        mNaviView.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        // The navigation object comes from getInstance; this activity registers itself with it to
        // receive route and location callbacks.
        mNavi = AMapNavi.getInstance(getApplicationContext());
        mNavi.addAMapNaviListener(this);
        // Built-in voice guidance is turned on only outside debug builds.
        if (!AppUtil.isDebug()) {
            mNavi.setUseInnerVoice(true);
        }
        try {
            // Combines the preference flags, with two fixed arguments, into the strategy code that
            // calculateDriveRoute later uses.
            naviType = mNavi.strategyConvert(true, avoidhightspeed, cost, hightspeed, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all waypoints and labels the end point 终点 with id 终; that id becomes the text on
     * its marker. Clearing the flag and calling onInitNaviSuccess sends a request at once if a
     * location is known, or else waits for the next onLocationChange.
     */
    public void loadPath(List<NaviPoi> poiList, NaviPoi endPoi) {
        isInitNaviSuccess = false;
        mEndPoi = endPoi;
        mEndPoi.setName("终点");
        mEndPoi.setPoiId("终");
        mPoiList.clear();
        mPoiList.addAll(poiList);
        onInitNaviSuccess();
    }

    /**
     * Unlike the other overload, this keeps the waypoints already in mPoiList and leaves the end
     * point's name and id as given, so its marker shows whatever id it carries.
     */
    public void loadPath(NaviPoi endPoi) {
        mEndPoi = endPoi;
        isInitNaviSuccess = false;
        onInitNaviSuccess();
    }

    /**
     * Reads the map layer's own location, which is separate from the mMyLocation kept from
     * navigation callbacks.
     */
    protected Location getMyLocation() {
        return mAMap.getMyLocation();
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
        // Clearing the flag lets the next onLocationChange, or a new loadPath, send the route
        // request again.
        dismissLoding();
        isInitNaviSuccess = false;
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        dismissLoding();
        isInitNaviSuccess = false;
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    /**
     * True once a route request has been sent for the current endpoint. loadPath or a failed
     * calculation resets it, so at most one request is pending at a time.
     */
    private boolean isInitNaviSuccess;

    /**
     * The navigation SDK calls this after it initializes, and loadPath and onLocationChange also
     * call it directly. Whichever call first finds both a position and an end point sends the
     * request.
     */
    @Override
    public void onInitNaviSuccess() {
        if (!isInitNaviSuccess) {
            // If either input is missing, the call ends quietly; a later location update or
            // loadPath retries.
            if (mMyLocation == null || mEndPoi == null) {
                return;
            }
            // Removes the markers drawn for an earlier request before drawing the new ones.
            for (Marker marker : markerList) {
                marker.destroy();
            }
            // The start point is built from the latest navigation fix and shows 起 on its marker.
            NaviPoi stratPoi = new NaviPoi("", new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude()), "");
            stratPoi.setName("起点");
            stratPoi.setPoiId("起");
            addMapMaker(stratPoi);
            addMapMaker(mEndPoi);
            mNavi.calculateDriveRoute(stratPoi, mEndPoi, mPoiList, naviType);
            // Set right after sending, so further location updates do not send a second request
            // while this one is calculating. The success, failure and start callbacks close the
            // loading dialog.
            isInitNaviSuccess = true;
            showLoding("正在加载线路");
        }
    }

    /**
     * Draws a non-draggable marker whose icon is a tag view rendered from the poi id. It then
     * widens the shared bounds and animates the camera to fit every point included so far, with 10
     * of padding. For a start point followed by an end point, the second call frames both.
     */
    protected void addMapMaker(NaviPoi poi) {
        LatLng latlng = poi.getCoordinate();
        MarkerOptions markerOptions = new MarkerOptions();                          //创建Marke选项
        markerOptions.position(latlng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.getTagView(this, poi.getPoiId())));
        markerOptions.draggable(false);
        //将经纬度加到地图上
        Marker marker = mAMap.addMarker(markerOptions);
        boundsBuilder.include(poi.getCoordinate());
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 10));
        markerList.add(marker);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // Navigation begins as soon as a route comes back, without offering a choice of routes;
        // only the debug flag decides the mode.
        dismissLoding();
        if (AppUtil.isDebug()) {
            //模拟导航
            mNavi.startNavi(2);
        } else {
            //实时导航
            mNavi.startNavi(1);
        }
    }

    @Override
    public void onInitNaviFailure() {
        dismissLoding();
    }

    @Override
    public void onStartNavi(int i) {
        dismissLoding();
    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    protected void onResume() {
        // Navigation pauses and resumes together with the view, so guidance follows the activity's
        // foreground state.
        mNaviView.onResume();
        mNavi.resumeNavi();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mNaviView.onPause();
        mNavi.pauseNavi();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mNaviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mNaviView.onDestroy();
        // Releases the navigation object obtained in initMap after the view is torn down.
        mNavi.destroy();
        super.onDestroy();
    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        // A null fix keeps the previous position.
        if (aMapNaviLocation != null) {
            mMyLocation = aMapNaviLocation.getCoord();
        }
        // Each fix retries the route request until one has been sent. This is how a destination
        // set before the first location fix still gets routed.
        if (!isInitNaviSuccess) {
            onInitNaviSuccess();
        }
    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }
}
