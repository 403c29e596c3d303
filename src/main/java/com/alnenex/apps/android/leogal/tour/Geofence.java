/*
 * An area bound to a spot that can test whether a location lies inside it.
 */
package com.alnenex.apps.android.leogal.tour;

import android.location.Location;

public interface Geofence {

    Spot getSpot();

    boolean isInside(Location location);
}
