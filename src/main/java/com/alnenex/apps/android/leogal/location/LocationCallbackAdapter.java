package com.alnenex.apps.android.leogal.location;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.d_2;

/**
 * Hands each location callback result to the tracker, which publishes it on TourState.
 */
class LocationCallbackAdapter extends d_2 {
    final LocationTracker tracker;

    LocationCallbackAdapter(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void a(LocationResult locationResult) {
        tracker.dispatchLocation(locationResult.b());
    }
}
