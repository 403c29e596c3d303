package com.alnenex.apps.android.leogal.data;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Immutable event published on the tour event subject; retry defaults to false.
 */
public class PlayerEvent {
    public final int type;
    public final Spot track;
    public final boolean retry;

    /**
     * The two-argument form always sets retry to false.
     */
    public PlayerEvent(int type, Spot track) {
        this(type, track, false);
    }

    public PlayerEvent(int type, Spot track, boolean retry) {
        this.type = type;
        this.track = track;
        this.retry = retry;
    }
}
