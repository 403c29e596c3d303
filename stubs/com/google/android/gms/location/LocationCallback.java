/*
 * Stand-in for com.google.android.gms.location.LocationCallback (play-services-location). Only the
 * members the app calls.
 */
package com.google.android.gms.location;

/**
 * Receives the locations of FusedLocationProviderClient.requestLocationUpdates.
 */
public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
