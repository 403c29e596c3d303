package com.alnenex.apps.android.leogal.data.playback;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Playback commands. One load overload also takes a starting position.
 */
public interface PlayerController {
    void load(Spot track);
    void play();
    void pause();
    void stop();
    void reset();
    void setVolume(float volume);
    void load(Spot track, float position);
    void destroy();
}
