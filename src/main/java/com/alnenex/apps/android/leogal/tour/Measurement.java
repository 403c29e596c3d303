package com.alnenex.apps.android.leogal.tour;

/**
 * Immutable value: a label and a score taken at a timestamp. The timestamp's unit is left to the
 * callers.
 */
public class Measurement {

    private final String label;
    private final double score;
    private final long timestamp;

    public Measurement(String label, double score, long timestamp) {
        this.label = label;
        this.score = score;
        this.timestamp = timestamp;
    }

    public double getScore() {
        return this.score;
    }

    public String getLabel() {
        return this.label;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
