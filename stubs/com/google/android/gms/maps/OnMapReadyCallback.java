/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps).
 */
package com.google.android.gms.maps;

/**
 * Receives the map of SupportMapFragment.getMapAsync.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
