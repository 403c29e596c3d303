/*
 * The constructor reads the current tour once, then either calls showNoTour or shows the tour at
 * the index of the given spot and selects that spot. Selection changes from the constructor,
 * selectSpot and selectSpotIndex all go through changeSelection. changeSelection looks the spot up
 * by id and redraws index, counter and spot with the navigation flag false. Between start() and
 * stop(), each current-spot update from TourState only hands its id back to the view, leaving
 * selectedSpot alone.
 */
package com.alnenex.apps.android.leogal.presentation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.PlaybackController;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

public class TourDetailPresenter extends BasePresenter implements TourDetailActions {
    private final String tag = TourDetailPresenter.class.getSimpleName();
    private final TourDetailView view;
    private final Tour tour;
    private final PlaybackController playbackService;
    private Spot selectedSpot;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public TourDetailPresenter(TourDetailView view, String spotId) {
        this.view = view;
        playbackService = new TourServiceClient();
        tour = CurrentTour.getInstance().getCurrentTour();
        if (tour == null) {
            view.showNoTour();
        } else {
            view.showTour(tour, tour.indexOfSpot(spotId));
            changeSelection(spotId);
        }
    }

    private void subscribeToSpots() {
        subscriptions.add(TourState.getInstance().getCurrentSpotSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::returnSpot));
    }

    private void unsubscribeSpots() {
        subscriptions.clear();
    }

    private void returnSpot(Spot spot) {
        view.returnSpot(spot.getId());
    }

    private void showSpotDetails(Spot spot) {
        if (spot != null) {
            view.setSpotIndex(tour.indexOfSpot(spot.getId()));
            view.updateSpotCounter();
            view.showSpot(spot, false);
        }
    }

    private void changeSelection(String spotId) {
        // Null ids and reselecting the current spot are ignored, avoiding a redraw.
        if (spotId != null &&
                (selectedSpot == null || !spotId.equals(selectedSpot.getId()))) {
            // If the lookup returns null, selectedSpot becomes null, showSpotDetails draws nothing
            // and getSelectedSpotId returns null.
            selectedSpot = tour.getSpotById(spotId);
            showSpotDetails(selectedSpot);
        }
    }

    @Override
    public void start() {
        subscribeToSpots();
    }

    @Override
    public void selectSpotIndex(int index) {
        Spot spot = tour.getSpotAt(index);
        // A null spot from getSpotAt leaves the selection unchanged.
        if (spot != null) {
            changeSelection(spot.getId());
        }
    }

    @Override
    public void setNextSpot(String spotId) {
        // Goes straight to the playback client; the selection here is not changed.
        playbackService.setNextSpot(spotId);
    }

    @Override
    public void stop() {
        unsubscribeSpots();
    }

    @Override
    public void openSpot(String spotId) {
        playbackService.selectSpot(spotId);
    }

    @Override
    public void selectSpot(String spotId) {
        changeSelection(spotId);
    }

    @Override
    public String getSelectedSpotId() {
        return selectedSpot != null ? selectedSpot.getId() : null;
    }

    @Override
    public void drawSpots() {
        // Draws every spot, then the selected one with the navigation flag true, unlike
        // showSpotDetails; selectedSpot may be null here.
        view.showSpots(tour.getSpots());
        view.showSpot(selectedSpot, true);
    }
}
