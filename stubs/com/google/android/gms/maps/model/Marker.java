/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps). Only the members the
 * app calls and their real getters, plus getIcon(), which the real API lacks (for runs and tests).
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map. It keeps its position, icon, z-index and tag.
 */
public final class Marker {
    private final LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Not in the real API: the icon last given. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
