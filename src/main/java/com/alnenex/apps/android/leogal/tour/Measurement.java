package com.alnenex.apps.android.leogal.tour;

/**
 * Immutable value: a beacon's id and its distance in metres, taken at a timestamp. The
 * timestamp's unit is left to the callers.
 */
public class Measurement {

    private final String beaconId;
    private final double distance;
    private final long timestamp;

    public Measurement(String beaconId, double distance, long timestamp) {
        this.beaconId = beaconId;
        this.distance = distance;
        this.timestamp = timestamp;
    }

    public double getDistance() {
        return this.distance;
    }

    public String getBeaconId() {
        return this.beaconId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
