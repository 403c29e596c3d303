/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location), which
 * needs the Play services app. Only the members the app calls. The clients hand on to the
 * framework's LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/**
 * Entry point to the location clients.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
