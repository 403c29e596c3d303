/*
 * Covers the tour page's commands: download, update check and update download, delete, publish,
 * start or restart, quit and back, plus callbacks for permission, location-settings and Bluetooth
 * results.
 */
package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.TourSummary;

/**
 * Tour page commands, acting on the MainView given to setView.
 */
public interface MainActions {
    void setView(MainView view);

    void release();
    void requestDelete();
    void download();
    void quit();
    void downloadUpdate();
    void startTour();
    void goBack();

    void restartTour();

    void onLocationPermissionResult(boolean granted);

    void showTourPage(TourSummary tour, boolean firstStart);

    void onLocationSettingsResult(boolean satisfied);

    void onBluetoothResult(boolean enabled);

    void removeTour();
    void publishTourChange();

    void checkForUpdate(boolean localOnly, boolean reportUpToDate);
}
