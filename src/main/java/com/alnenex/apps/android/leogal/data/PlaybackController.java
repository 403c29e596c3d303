package com.alnenex.apps.android.leogal.data;

/**
 * Commands the screens send to the tour service: tour-player actions for tracking and audio
 * actions for the narration and music. Implemented by TourServiceClient.
 */
public interface PlaybackController {
    void restartTour();
    void stopService();
    void pause();
    void setNextSpot(String id);
    void startGuidance();
    void stopGuidance();
    void playNarration();
    void nextSpot();
    void stopPlayback();
    void nextNarration();
    void previousNarration();
    void startPlayback();
    void rewind();
    void selectSpot(String id);
    void resumeTour();
    void enableMusic();
    void disableMusic();
    void seekTo(int narrationIndex, int position);
}
