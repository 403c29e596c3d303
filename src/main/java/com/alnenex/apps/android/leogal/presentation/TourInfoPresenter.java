/*
 * The constructor reads the current tour from CurrentTour once and shows it, or logs and calls
 * showNoTour when it is null. start() adds a main-thread handler for TourState's current-spot
 * stream, and stop() clears it so a later start can subscribe again. setNextSpot and openSpot only
 * forward the id to the playback client and leave the view untouched.
 */
package com.alnenex.apps.android.leogal.presentation;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.PlaybackController;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

/**
 * Shows the current tour and hands back the spot of each update between start() and stop().
 */
public class TourInfoPresenter extends BasePresenter implements TourInfoActions {
    private final String tag = TourInfoPresenter.class.getSimpleName();
    private final TourInfoView view;
    private final PlaybackController service;
    private CompositeDisposable disposables = new CompositeDisposable();

    public TourInfoPresenter(TourInfoView view) {
        this.view = view;
        service = new TourServiceClient();

        // Read once here; a tour set later in CurrentTour is not picked up by this presenter.
        Tour tour = CurrentTour.getInstance().getCurrentTour();
        if (tour == null) {
            Log.e(tag, "tour is null");
            view.showNoTour();
        } else {
            view.showTour(tour);
        }
    }

    private void subscribeToTour() {
        disposables.add(TourState.getInstance().getCurrentSpotSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::returnSpot));
    }

    private void unsubscribeTour() {
        // clear() disposes the handler but keeps the container for the next start.
        disposables.clear();
    }

    private void returnSpot(Spot spot) {
        // The spot from the latest update goes back to the caller.
        view.returnSpot(spot.getId());
    }

    @Override
    public void start() {
        subscribeToTour();
    }

    @Override
    public void setNextSpot(String spotId) {
        service.setNextSpot(spotId);
    }

    @Override
    public void stop() {
        unsubscribeTour();
    }

    @Override
    public void openSpot(String spotId) {
        service.selectSpot(spotId);
    }
}
