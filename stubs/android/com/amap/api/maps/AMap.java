// Stand-in for the AMap SDK AMap (AMap's native map engine can't run here): keeps the markers,
// lines, camera and my-location settings, and calls back the app's listeners on the main thread
// when the camera moves, the device position comes in (AMapLocationClient) or the view is tapped.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NAVI = 4;

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraListeners = new ArrayList<>();
    private final List<OnMyLocationChangeListener> locationListeners = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private int mapType = 1;
    private Location myLocation;
    private AMapLocationClient device;
    private final Runnable locate = this::locate;

    /** Made by the map views; view gives the size and the context. */
    public AMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        final CameraPosition moved = camera;
        main.post(() -> {
            for (OnCameraChangeListener l : new ArrayList<>(cameraListeners)) {
                l.onCameraChange(moved);
                l.onCameraChangeFinish(moved);
            }
        });
    }

    /**
     * Jumps at once like moveCamera and fires the same posted callbacks, whereas the real SDK
     * animates the move over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Nothing draws the location dot here, so keeping it changes nothing. */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns every marker added and not yet destroyed or cleared, whether or not it is on screen;
     * the real SDK returns only the markers in the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Enabling (again) locates at once; the follow types (2 and up) keep locating every style interval. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        main.removeCallbacks(locate);
        if (enabled) main.post(locate);
    }

    private void locate() {
        if (device == null) device = new AMapLocationClient(view.getContext());
        myLocation = device.getLastKnownLocation();
        int type = myLocationStyle.getMyLocationType();
        if (type >= 1 && type <= 4) {
            LatLng at = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(at, camera.zoom, camera.tilt, camera.bearing)));
        }
        for (OnMyLocationChangeListener l : new ArrayList<>(locationListeners)) l.onMyLocationChange(myLocation);
        if (type >= 2) main.postDelayed(locate, myLocationStyle.getInterval());
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListeners.clear();
        addOnCameraChangeListener(listener);
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null && !cameraListeners.contains(listener)) cameraListeners.add(listener);
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        locationListeners.clear();
        addOnMyLocationChangeListener(listener);
    }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        if (listener != null && !locationListeners.contains(listener)) locationListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * Ignores the style, so the map's look never changes here, whereas the real SDK applies the
     * custom style to the drawn map.
     */
    public void setCustomMapStyle(CustomMapStyleOptions options) {
    }

    /** A tap at view pixel (x, y): the newest marker within 60 px gets it, else the map. */
    void tap(float x, float y) {
        double scale = 256 * Math.pow(2, camera.zoom), cx = view.getWidth() / 2.0, cy = view.getHeight() / 2.0;
        double my = CameraUpdate.mercatorY(camera.target.latitude);
        for (int i = markers.size() - 1; i >= 0 && markerClickListener != null; i--) {
            LatLng p = markers.get(i).getPosition();
            double px = cx + (p.longitude - camera.target.longitude) / 360 * scale;
            double py = cy + (my - CameraUpdate.mercatorY(p.latitude)) / (2 * Math.PI) * scale;
            if (Math.hypot(px - x, py - y) < 60) {
                markerClickListener.onMarkerClick(markers.get(i));
                return;
            }
        }
        if (mapClickListener == null) return;
        double lat = Math.toDegrees(Math.atan(Math.sinh(my - (y - cy) / scale * 2 * Math.PI)));
        mapClickListener.onMapClick(new LatLng(lat, camera.target.longitude + (x - cx) / scale * 360));
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
