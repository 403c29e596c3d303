/*
 * Stand-in for com.google.android.gms.maps.model.CircleOptions (play-services-maps). Only the
 * members the app calls. The defaults are the real API's.
 */
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addCircle draws.
 */
public final class CircleOptions {
    LatLng center;
    double radius;
    float zIndex;
    int strokeColor = 0xff000000;
    int fillColor;
    boolean clickable;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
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
        this.clickable = clickable;
        return this;
    }
}
