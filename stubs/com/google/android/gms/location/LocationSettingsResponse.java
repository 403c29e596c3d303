/*
 * Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location).
 * The app only receives it.
 */
package com.google.android.gms.location;

/**
 * The result of a successful SettingsClient.checkLocationSettings.
 */
public class LocationSettingsResponse {

    public LocationSettingsResponse() {
    }
}
