package com.alnenex.apps.android.leogal.tour;

/**
 * One point of a spot's area. The radius, in metres, is NaN when the server sends none.
 */
public class GeoPoint {

    private final double latitude;
    private final double longitude;
    private final double radius;

    public GeoPoint(double latitude, double longitude, double radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }
}
