/*
 * Player screen commands; PlaybackPresenter forwards each except stop to the playback client.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface PlaybackControls {
    void start();

    void pause();

    void rewind();

    void stop();

    void playNarration();

    void disableMusic();

    void seekTo(int narrationIndex, int position);

    void enableMusic();

    void previousNarration();

    void nextNarration();
}
