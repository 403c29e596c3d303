package com.alnenex.apps.android.leogal.domain.store;

import com.alnenex.apps.android.leogal.tour.Tour;
import com.alnenex.apps.android.leogal.tour.TourSummary;

import java.util.List;

/**
 * Where downloaded tours are kept. findTour gives null for a tour that is not stored.
 */
public interface TourStore {

    Tour findTour(String id);

    /**
     * With publicOnly set, only tours whose visibility is "all" are listed.
     */
    List<TourSummary> listTours(boolean publicOnly);

    void saveTour(Tour tour);

    void delete(String tourId);
}
