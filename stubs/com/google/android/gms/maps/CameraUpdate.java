/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps). Made by
 * CameraUpdateFactory and read by GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move to a target, with a zoom or (null) keeping the current one.
 */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
