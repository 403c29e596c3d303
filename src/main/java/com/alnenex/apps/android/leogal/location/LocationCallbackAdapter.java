/*
 * Forwards fused location results to the owning LocationTracker, passing on only the most recent
 * fix from each batch for publishing on TourState's location subject.
 */
package com.alnenex.apps.android.leogal.location;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;

class LocationCallbackAdapter extends LocationCallback {
    final LocationTracker tracker;

    LocationCallbackAdapter(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        tracker.dispatchLocation(locationResult.getLastLocation());
    }
}
