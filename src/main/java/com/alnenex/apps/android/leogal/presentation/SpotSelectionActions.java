/*
 * Spot selection commands; start and stop bracket spot updates, and openSpotMap and openSpotList
 * hand the selected id to the view.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface SpotSelectionActions {
    void start();

    void openSpotMap();

    void openSpotList();

    void stop();

    void selectMedia(int index);

    void selectSpot(String spotId);

    void openSpot(String spotId);

    void disableMusic();
    void enableMusic();

    void dispose();
    void stopService();

    String getSelectedSpotId();
}
