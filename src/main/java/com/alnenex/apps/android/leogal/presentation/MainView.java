/*
 * Paired show/hide and enable/disable calls let a presenter toggle the start and download buttons,
 * the menu, the progress indicator and the buttons as a whole. The check and confirm calls hand
 * permission, settings, Bluetooth and confirmation prompts to the view.
 */
package com.alnenex.apps.android.leogal.presentation;

/**
 * Tour page surface covering the tour's details, buttons, menu, progress and dialogs.
 */
public interface MainView {
    void showStartButton();
    void checkBluetooth();

    void enableDownloadButton();
    void enableMenu();

    void close();

    void showUpdateAvailable();

    void setUserEmail(String email);

    /**
     * title and message are string resource ids.
     */
    void showErrorMessage(int title, int message);

    void hideStartButton();

    void openSpotScreen();

    void setTourPublic(boolean isPublic);

    void hideProgressIndicator();

    void showProgressIndicator();

    void setTourName(String name);

    /**
     * Takes a resource id; loadTourImage takes a file path instead.
     */
    void setTourImage(int resourceId);

    void setDescription(String description);

    void disableButtons();

    void showSpotCount(int count);
    void enableButtons();
    void confirmQuit();
    /**
     * Resource-id counterpart of loadNavTourImage, which takes a path.
     */
    void setNavTourImage(int resourceId);

    void showDownloadButton();

    void loadTourImage(String path);
    void setTourSize(String size);

    void disableMenu();

    void showUpToDate();

    void confirmDelete();

    void checkLocationPermission();

    void hideDownloadButton();

    void navigateBack();

    void loadNavTourImage(String path);

    void setProgressText(String text);

    void checkLocationSettings();

    /**
     * Receives the date as ready-made text, not a date value.
     */
    void setPublishDate(String date);

    void setSpotsOrdered(boolean ordered);

    void showMessage(int title, String message);
}
