/*
 * Holds one process-wide current Tour in a lazily created singleton; the tour stays null until
 * setCurrentTour runs.
 */
package com.alnenex.apps.android.leogal.data;

import com.alnenex.apps.android.leogal.tour.Tour;

public class CurrentTour {

    /**
     * The field is volatile, so a tour set on one thread is visible to reads on other threads.
     */
    private volatile Tour currentTour;

    private static class InstanceHolder {
        private static final CurrentTour INSTANCE = new CurrentTour();
    }

    private CurrentTour() {

    }

    public static CurrentTour getInstance() {
        return CurrentTour.InstanceHolder.INSTANCE;
    }

    public Tour getCurrentTour() {
        return currentTour;
    }

    public void setCurrentTour(Tour tour) {
        this.currentTour = tour;
    }
}
