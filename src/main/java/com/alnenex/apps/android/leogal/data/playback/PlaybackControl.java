package com.alnenex.apps.android.leogal.data.playback;

import com.alnenex.apps.android.leogal.tour.Spot;

/**
 * Engine commands of the PlaybackStateMachine. seekTo takes the narration index and the position
 * in milliseconds.
 */
public interface PlaybackControl {
    void play();
    void seekTo(int narrationIndex, int position);
    void load(Spot track);
    void reportPosition();
    void loadAndPlay(Spot track);
    void notifyState();
    void resume();
    void resumeMusic();
    void publishMusicState();
    void disableMusic();
    void enableMusic();
    void pauseMusic();
    void skipNext();
    void skipPrevious();
    void seekBack();
    void pause();
    void reset();
    void destroy();
}
