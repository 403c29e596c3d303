package com.alnenex.apps.android.leogal.presentation;

/**
 * Commands for the spot selection screen, implemented by SpotSelectionPresenter.
 */
public interface SpotSelectionActions {
    void start();

    void openSpotMap();

    void shareSpot();

    void stop();

    void selectSpot(int index);

    void setSpotName(String fileName);

    void selectSpotByName(String spotName);

    void playSpot();
    void pauseSpot();

    void showSpotList();
    void showSpotDetails();

    String getSelectedSpotName();
}
