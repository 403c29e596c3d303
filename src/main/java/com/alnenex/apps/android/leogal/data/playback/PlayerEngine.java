package com.alnenex.apps.android.leogal.data.playback;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Engine contract. Mute and unmute are separate from pause and stop.
 */
public interface PlayerEngine {
    void prepare(Spot track);
    void start();
    void stop();
    void reset();
    void release();
    void pause();
    void seekTo(int i);
    void play();
    void load(Spot track);
    void resize(int width, int height);
    void destroy();
    void mute();
    void unmute();
}
