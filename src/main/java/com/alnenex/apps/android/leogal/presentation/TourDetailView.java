package com.alnenex.apps.android.leogal.presentation;

import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

import java.util.List;

/**
 * Tour detail surface; index arguments are positions taken from Tour.indexOfSpot.
 */
public interface TourDetailView {
    void showNoTour();
    void showTour(Tour tour, int index);

    void setTourTitle(String name);
    void setSpotIndex(int index);

    void clearSpotDetails();
    void showSpot(Spot tour, boolean showNav);
    void showSpots(List<Spot> spots);
}
