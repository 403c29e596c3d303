/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps). Only the
 * members the app calls.
 */
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker draws.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
