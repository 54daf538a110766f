// Stand-in for the AMap SDK CameraUpdate (AMap's native map engine can't run here): one camera move,
// worked out on a Web Mercator map of 256 px tiles.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final CameraPosition position;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, Float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    static float clamp(double zoom) {
        return (float) Math.max(3, Math.min(20, zoom));
    }

    static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    /** The camera after this move, for a view of width x height px (0 = not laid out: 1080 x 1920). */
    CameraPosition apply(CameraPosition from, int width, int height) {
        if (position != null) return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
        if (zoom != null) return new CameraPosition(from.target, clamp(zoom), from.tilt, from.bearing);
        if (bounds.southwest == null) return from;
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double w = Math.max(1, (width > 0 ? width : 1080) - 2 * padding), h = Math.max(1, (height > 0 ? height : 1920) - 2 * padding);
        double fx = (ne.longitude - sw.longitude) / 360, fy = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
        double fit = Math.min(Math.log(w / (256 * fx)), Math.log(h / (256 * fy))) / Math.log(2);
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        return new CameraPosition(centre, clamp(fit), from.tilt, from.bearing);
    }
}
