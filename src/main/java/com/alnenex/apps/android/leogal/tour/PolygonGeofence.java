/*
 * Polygon geofence tied to a spot; the vertex list is kept as passed and is read on every check.
 */
package com.alnenex.apps.android.leogal.tour;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class PolygonGeofence implements Geofence {
    private final List<LatLng> vertices;
    private final Spot spot;

    public PolygonGeofence(List<LatLng> vertices, Spot spot) {
        this.vertices = vertices;
        this.spot = spot;
    }

    @Override
    public Spot getSpot() {
        return spot;
    }

    @Override
    public boolean isInside(Location location) {
        // The location is turned into a LatLng for PolyUtil; the true argument makes it treat the
        // polygon edges as geodesic lines rather than rhumb lines.
        return com.google.maps.android.PolyUtil.containsLocation(new LatLng(location.getLatitude(), location.getLongitude()), vertices, true);
    }
}
