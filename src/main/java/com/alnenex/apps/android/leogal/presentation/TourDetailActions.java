/*
 * Tour detail commands; TourDetailPresenter keeps the selection, while setNextSpot and openSpot go
 * to the playback client.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface TourDetailActions {
    void start();
    void setNextSpot(String spotId);
    void selectSpotIndex(int index);
    void stop();
    void openSpot(String spotId);
    void selectSpot(String spotId);
    String getSelectedSpotId();
    void drawSpots();
}
