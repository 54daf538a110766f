package com.jalmetec.pinpinhuo.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.jalmetec.pinpinhuo.Base.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide position: continuous AMap location started on first use (MyApplication.onCreate),
 * caching the last good fix and its address, and telling the listeners of each new one. Until the
 * first fix latLng is 0,0, which callers treat as "no position".
 */
public class PositionUtil implements AMapLocationListener {
    private static PositionUtil instance;
    public LatLng latLng = new LatLng(0, 0);
    private AMapLocation aMapLocation;
    private final List<OnAddressChangeListen> listens = new ArrayList<>();

    public interface OnAddressChangeListen {
        void onChange(AMapLocation location);
    }

    public static synchronized PositionUtil getInstance() {
        if (instance == null) instance = new PositionUtil();
        return instance;
    }

    private PositionUtil() {
        AMapLocationClient client = new AMapLocationClient(MyApplication.Companion.getApp());
        client.setLocationOption(new AMapLocationClientOption().setInterval(10000));
        client.setLocationListener(this);
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) return;
        aMapLocation = location;
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        for (OnAddressChangeListen l : new ArrayList<>(listens)) l.onChange(location);
    }

    public LatLng getLocation() {
        return latLng;
    }

    /** The formatted address of the last fix; "" before the first. */
    public String getAddress() {
        return aMapLocation == null ? "" : StringUtil.getText(aMapLocation.getAddress());
    }

    public boolean isInitMapLocation() {
        return aMapLocation != null;
    }

    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }

    public void addAddressChangeListen(OnAddressChangeListen listen) {
        listens.add(listen);
    }

    public void removeAddressChangeListen(OnAddressChangeListen listen) {
        listens.remove(listen);
    }
}
