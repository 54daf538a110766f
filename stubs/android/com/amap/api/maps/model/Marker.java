// Stand-in for the AMap SDK Marker (AMap's native map engine can't run here): a marker kept in its map's list.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private Object object;
    private Animation animation;

    /** Made by AMap.addMarker; owner is the map's marker list, which destroy() leaves. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void destroy() {
        owner.remove(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn here, so an animation "runs" at once; false when none was set. */
    public boolean startAnimation() {
        return animation != null;
    }
}
