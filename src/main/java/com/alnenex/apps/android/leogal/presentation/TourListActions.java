/*
 * Tour list commands; TourListPresenter caches loaded tours and reloads on tour-id updates.
 */
package com.alnenex.apps.android.leogal.presentation;

public interface TourListActions {
    void start();

    void loadTours();
    void stop();
}
