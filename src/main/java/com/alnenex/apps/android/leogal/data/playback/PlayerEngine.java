package com.alnenex.apps.android.leogal.data.playback;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Engine contract. skipNext and skipPrevious are separate from pause and stop.
 */
public interface PlayerEngine {
    void loadAndPlay(Spot track);
    void resume();
    void notifyState();
    void reset();
    void reportPosition();
    void pause();
    void seekBack(int seekMs);
    void play();
    void load(Spot track);
    void seekTo(int narrationIndex, int position);
    void destroy();
    void skipPrevious();
    void skipNext();
}
