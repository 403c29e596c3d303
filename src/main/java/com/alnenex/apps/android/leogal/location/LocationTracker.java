/*
 * Publishes device locations from Google Play services' fused provider on TourState's location
 * subject. start first requests the last known location so that subscribers get a fix without
 * waiting. It then requests periodic high-accuracy updates, which arrive through a
 * LocationCallbackAdapter; stop removes them. The started flag makes repeated start or stop calls
 * no-ops. A missing location permission is caught and logged instead of thrown.
 */
package com.alnenex.apps.android.leogal.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.alnenex.apps.android.leogal.CopernicusApplication;
import com.alnenex.apps.android.leogal.data.TourState;

public class LocationTracker {
    private static final String tag = "j";
    private final FusedLocationProviderClient fusedClient;
    private final LocationRequest locationRequest;
    private final LocationCallback callback;
    private boolean started = false;

    public LocationTracker() {
        fusedClient = LocationServices.getFusedLocationProviderClient(CopernicusApplication.getContext());
        callback = new LocationCallbackAdapter(this);
        locationRequest = LocationRequest.create();
        // Updates are requested every 10 s, but fixes are accepted as often as every 5 s when
        // other clients cause fixes sooner.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        // High accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    final void dispatchLocation(Location location) {
        TourState.getInstance().getLocationSubject().onNext(location);
    }

    private void requestCurrentLocation() {
        // The completion listener is posted to the calling thread's looper, so start must run on a
        // thread with a Looper; otherwise the initial fix is skipped and an error is logged.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            Log.e(tag, "Thread is not associated with a Looper");
            return;
        }
        try {
            fusedClient.getLastLocation().addOnCompleteListener(command -> new Handler(looper).post(command), task -> {
                // getLastLocation can succeed with a null result when no fix is cached, and that
                // case is handled as a failure.
                if (task.isSuccessful() && task.getResult() != null) {
                    dispatchLocation(task.getResult());
                } else {
                    Log.w(tag, "Failed to get location.");
                }
            });
        } catch (SecurityException sex) {
            Log.e(tag, "Lost location permission." + sex);
        }
    }

    public void start() {
        if (!started) {
            started = true;
            requestCurrentLocation();
            try {
                fusedClient.requestLocationUpdates(locationRequest, callback, null);
            } catch (SecurityException sex) {
                Log.e(tag, "Lost location permission. Could not request updates. " + sex);
            }
        }
    }

    public void stop() {
        if (started) {
            started = false;
            fusedClient.removeLocationUpdates(callback);
        }
    }
}
