/*
 * Base activity that forwards the activity lifecycle to an optional MapView and an optional
 * AMapNaviView, since these views need their own onCreate, onResume, onPause, onSaveInstanceState
 * and onDestroy calls. Subclasses attach the views through bindMapView and bindMapNaviView after
 * super.onCreate has run. Each forwarding method skips a view that was never bound.
 */
package com.jalmetec.pinpinhuo.Base;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNaviView;

/**
 * 携带地图的基类Base
 */
public class BaseMapActivity extends BaseActivity {


    private MapView mapView;
    private AMapNaviView mapNaviView;
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that a view bound later in the subclass's onCreate is still created with the
        // restored state.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onLowMemory() {
        // Only the MapView receives the low-memory notice; the navigation view is not forwarded
        // here.
        if (mapView != null) {
            mapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        if (mapNaviView != null) {
            mapNaviView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        if (mapNaviView != null) {
            mapNaviView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * This persistable overload forwards only the plain outState bundle to the views.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        if (mapNaviView != null) {
            mapNaviView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        if (mapNaviView != null) {
            mapNaviView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mapNaviView != null) {
            mapNaviView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Must run after this class's onCreate, or the view is created with a null bundle and loses
     * restored state. Passing null unbinds the view, so later lifecycle calls skip it.
     */
    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        if (mapView != null) {
            mapView.onCreate(mSavedInstanceState);
        }
    }

    /**
     * Same contract as bindMapView, applied to the navigation view.
     */
    public void bindMapNaviView(AMapNaviView mapNaviView) {
        this.mapNaviView = mapNaviView;
        if (mapNaviView != null) {
            mapNaviView.onCreate(mSavedInstanceState);
        }
    }
}
