package com.alnenex.apps.android.leogal.presentation;

/**
 * Commands for the tour info screen, implemented by TourInfoPresenter.
 */
public interface TourInfoActions {
    void start();

    void addTour(String tourId);
    void stop();

    void removeTour(String tourId);
}
