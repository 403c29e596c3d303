/*
 * Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps). Only the setters the
 * app calls; nothing is rendered, so they change nothing.
 */
package com.google.android.gms.maps;

/**
 * The map's controls and gestures.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
