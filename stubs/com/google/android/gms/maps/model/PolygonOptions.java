/*
 * Stand-in for com.google.android.gms.maps.model.PolygonOptions (play-services-maps). Only the
 * members the app calls. The defaults are the real API's.
 */
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addPolygon draws; nothing is rendered, so only the colours are kept.
 */
public final class PolygonOptions {
    int strokeColor = 0xff000000;
    int fillColor;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolygonOptions zIndex(float zIndex) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions clickable(boolean clickable) {
        return this;
    }
}
