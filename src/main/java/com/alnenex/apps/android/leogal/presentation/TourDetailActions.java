package com.alnenex.apps.android.leogal.presentation;

/**
 * Commands for the tour detail screen, implemented by TourDetailPresenter.
 */
public interface TourDetailActions {
    void start();
    void saveNote(String noteName);
    void selectSpotIndex(int index);
    void stop();
    void removeNote(String noteName);
    void selectTour(String tourName);
    String getSelectedTourName();
    void showTourDetails();
}
