/*
 * Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes (play-services-location).
 * RESOLUTION_REQUIRED comes from the served CommonStatusCodes, as in the real class; both codes stay
 * compile-time constants because the app uses them as case labels.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Status codes of SettingsClient.checkLocationSettings failures.
 */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
