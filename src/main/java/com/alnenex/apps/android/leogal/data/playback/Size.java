package com.alnenex.apps.android.leogal.data.playback;

/**
 * Immutable position and duration pair. Sign and zero are not checked.
 */
public class Size {
    public final int position;
    public final int duration;

    public Size(int position, int duration) {
        this.position = position;
        this.duration = duration;
    }
}
