/*
 * Stand-in for com.google.android.gms.maps.model.CircleOptions (play-services-maps). Only the
 * members the app calls. The defaults are the real API's.
 */
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addCircle draws; nothing is rendered, so only the colours are kept.
 */
public final class CircleOptions {
    int strokeColor = 0xff000000;
    int fillColor;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions clickable(boolean clickable) {
        return this;
    }
}
