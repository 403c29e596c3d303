/*
 * Tour info commands; setNextSpot and openSpot go straight to the playback client.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface TourInfoActions {
    void start();

    void setNextSpot(String spotId);
    void stop();

    void openSpot(String spotId);
}
