package com.alnenex.apps.android.leogal.data.playback;

/**
 * Immutable width and height pair. Sign and zero are not checked.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
