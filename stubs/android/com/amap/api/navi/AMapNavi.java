// Stand-in for the AMap SDK AMapNavi (AMap's native navigation engine and servers can't run here):
// plans a straight route through the app's points and reports it, then drives it: the emulator
// (type 2) runs to the end at once; GPS navigation (type 1) reports the device position
// (AMapLocationClient) every second and arrives within 50 m of each point. All callbacks come on
// the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final AMapLocationClient device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final Runnable gpsTick = this::gpsTick;
    private List<LatLng> route;
    private int routeId, next;
    private boolean gpsNavigating;

    private AMapNavi(Context context) {
        device = new AMapLocationClient(context);
    }

    public static AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi(context);
        return instance;
    }

    /** The new listener hears that the engine is ready, then where the car is. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        listeners.add(listener);
        main.post(() -> {
            listener.onInitNaviSuccess();
            listener.onLocationChange(location(here()));
        });
    }

    public void setUseInnerVoice(boolean use) {
    }

    /** Strategy flags as bits; avoiding and preferring highways together is refused. */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost, boolean highway, boolean multipleRoute) {
        if (avoidHighway && highway) throw new IllegalArgumentException("avoidHighway and highway conflict");
        return (congestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (highway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> ways, int strategy) {
        List<LatLng> points = new ArrayList<>();
        points.add(from == null ? null : from.getCoordinate());
        if (ways != null) for (NaviPoi way : ways) points.add(way.getCoordinate());
        points.add(to == null ? null : to.getCoordinate());
        final boolean ok = !points.contains(null);
        if (ok) route = points;
        final int id = ++routeId;
        main.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                if (ok) {
                    l.onCalculateRouteSuccess(new int[]{id});
                    l.onCalculateRouteSuccess(new AMapCalcRouteResult());
                } else {
                    l.onCalculateRouteFailure(2);
                    l.onCalculateRouteFailure(new AMapCalcRouteResult());
                }
            }
        });
        return ok;
    }

    public boolean startNavi(final int type) {
        if (route == null) return false;
        main.removeCallbacks(gpsTick);
        next = 1;
        gpsNavigating = type == 1;
        final List<LatLng> driven = route;
        main.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onStartNavi(type);
            if (type == 1) {
                gpsTick();
                return;
            }
            while (next < driven.size()) reach(driven, driven.get(next));
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onEndEmulatorNavi();
        });
        return true;
    }

    private void gpsTick() {
        AMapLocation fix = here();
        LatLng at = new LatLng(fix.getLatitude(), fix.getLongitude());
        List<LatLng> driven = route;
        if (AMapUtils.calculateLineDistance(at, driven.get(next)) < 50) reach(driven, at);
        else for (AMapNaviListener l : new ArrayList<>(listeners)) l.onLocationChange(location(fix));
        if (gpsNavigating) main.postDelayed(gpsTick, 1000);
    }

    /** The car is at the next point: a waypoint is passed, or the drive ends at the destination. */
    private void reach(List<LatLng> driven, LatLng at) {
        int index = next++;
        for (AMapNaviListener l : new ArrayList<>(listeners)) {
            AMapNaviLocation location = new AMapNaviLocation();
            location.setCoord(new NaviLatLng(at.latitude, at.longitude));
            l.onLocationChange(location);
            if (index < driven.size() - 1) l.onArrivedWayPoint(index - 1);
            else l.onArriveDestination();
        }
        if (next >= driven.size()) gpsNavigating = false;
    }

    public void pauseNavi() {
        main.removeCallbacks(gpsTick);
    }

    public void resumeNavi() {
        main.removeCallbacks(gpsTick);
        if (gpsNavigating) main.post(gpsTick);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        listeners.clear();
        instance = null;
    }

    private AMapLocation here() {
        return device.getLastKnownLocation();
    }

    private static AMapNaviLocation location(AMapLocation fix) {
        AMapNaviLocation location = new AMapNaviLocation();
        location.setCoord(new NaviLatLng(fix.getLatitude(), fix.getLongitude()));
        return location;
    }
}
