/*
 * Circular geofence tied to a spot: a fixed centre point and a radius, checked against positions
 * through the Geofence contract.
 */
package com.alnenex.apps.android.leogal.tour;

import android.location.Location;

public class CircleGeofence implements Geofence {

    /**
     * Only latitude and longitude are set on this Location, so it serves purely as the point that
     * distances are measured from.
     */
    private final Location center = new Location("");
    private final double radius;
    private final Spot spot;

    public CircleGeofence(double centerLatitude, double centerLongitude, double radius, Spot spot) {
        this.center.setLatitude(centerLatitude);
        this.center.setLongitude(centerLongitude);
        this.radius = radius;
        this.spot = spot;
    }

    @Override
    public Spot getSpot() {
        return this.spot;
    }

    @Override
    public boolean isInside(Location location) {
        // distanceTo returns metres, so the radius is read as metres; a point exactly on the edge
        // counts as inside.
        return this.center.distanceTo(location) <= this.radius;
    }
}
