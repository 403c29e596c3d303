/*
 * Immutable pairing of a beacon id with a radius; Tour stores that radius with the spot that holds
 * this reference.
 */
package com.alnenex.apps.android.leogal.tour;

public class BeaconRef {

    private final String beaconId;
    private final double radius;

    public BeaconRef(String beaconId, double radius) {
        this.beaconId = beaconId;
        this.radius = radius;
    }

    public String getBeaconId() {
        return beaconId;
    }

    public double getRadius() {
        return radius;
    }
}
