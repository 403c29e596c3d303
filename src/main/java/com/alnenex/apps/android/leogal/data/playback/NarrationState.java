package com.alnenex.apps.android.leogal.data.playback;

/**
 * Immutable narration state: the current item's index, the item count and whether it plays.
 */
public class NarrationState {
    public final int index;
    public final int count;
    public final boolean playing;

    public NarrationState(int index, int count, boolean playing) {
        this.index = index;
        this.count = count;
        this.playing = playing;
    }
}
