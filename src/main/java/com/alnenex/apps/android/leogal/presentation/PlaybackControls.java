package com.alnenex.apps.android.leogal.presentation;

/**
 * Commands a playback screen issues; PlaybackPresenter implements them.
 */
public interface PlaybackControls {
    void play();

    void pause();

    void resume();

    void stop();

    void skipNext();

    void skipPrevious();

    void seekTo(int position, int duration);

    void toggleRepeat();

    void toggleShuffle();

    void toggleMute();
}
