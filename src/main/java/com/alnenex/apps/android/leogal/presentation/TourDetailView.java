/*
 * Tour detail surface; showSpot gets false when the selection changes and true when drawSpots
 * redraws all spots.
 */
package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

import java.util.List;

public interface TourDetailView {
    void showNoTour();
    void showTour(Tour tour, int index);

    void returnSpot(String spotId);
    void setSpotIndex(int index);

    void updateSpotCounter();
    void showSpot(Spot spot, boolean showNav);
    void showSpots(List<Spot> spots);
}
