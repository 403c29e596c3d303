package com.alnenex.apps.android.leogal.data.playback;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Playback commands. loadAndPlay also takes a starting volume.
 */
public interface PlayerController {
    void load(Spot track);
    void play();
    void pause();
    void resume();
    void reset();
    void setVolume(float volume);
    void loadAndPlay(Spot track, float volume);
    void destroy();
}
