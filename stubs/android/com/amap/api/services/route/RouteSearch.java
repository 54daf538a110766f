// Stand-in for the AMap SDK RouteSearch (AMap's route servers can't be reached here): a driving
// route is the straight legs from the start through the via points to the end.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread: 1000 with one path, or 1901 (invalid parameter) without a start or end. */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<LatLonPoint> points = new ArrayList<>();
            points.add(query.fromAndTo.from);
            if (query.passedBy != null) points.addAll(query.passedBy);
            points.add(query.fromAndTo.to);
            if (points.contains(null)) {
                if (listener != null) listener.onDriveRouteSearched(null, 1901);
                return;
            }
            List<DriveStep> steps = new ArrayList<>();
            // This stub joins consecutive points with straight two-point legs, so a start, one via
            // point and an end give two steps. It ignores the mode, the avoid polygons and the
            // avoid road, while the SDK plans along roads on its servers.
            for (int i = 1; i < points.size(); i++) steps.add(new DriveStep(points.subList(i - 1, i + 1)));
            DrivePath path = new DrivePath(steps);
            if (listener != null) listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(path)), 1000);
        });
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedBy;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy == null ? null : new ArrayList<>(passedBy);
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }
}
