/*
 * Tour info surface; returnSpot receives the id of each current-spot update.
 */
package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.Tour;

public interface TourInfoView {
    void showNoTour();
    void showTour(Tour tour);

    void returnSpot(String spotId);
}
