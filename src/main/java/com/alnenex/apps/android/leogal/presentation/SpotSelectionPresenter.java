/*
 * The constructor reads the current tour from CurrentTour once and shows its name and image, or
 * calls showNoSpots. It also preselects an optional spot and, for ordered tours with startPlayback
 * set, makes the first spot the service's next one. Between start() and stop(), each current-spot
 * update from TourState goes through changeSpot, as do selectSpot and openSpot. changeSpot ignores
 * a spot equal to selectedSpot and otherwise redraws name, media, title and description.
 * selectedSpot is the state these paths share, and getSelectedSpotId, openSpotMap and openSpotList
 * read it.
 */
package com.alnenex.apps.android.leogal.presentation;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.PlaybackController;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Attachment;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

public class SpotSelectionPresenter extends BasePresenter implements SpotSelectionActions {
    private final String tag = SpotSelectionPresenter.class.getSimpleName();
    private final SpotSelectionView view;
    private final Tour tour;
    private final PlaybackController playbackService;
    private CompositeDisposable loadSubscriptions = new CompositeDisposable();
    /**
     * Spot on screen; null until a known spotId, the first update or a selection sets it.
     */
    private Spot selectedSpot;
    /**
     * Holds only the current-spot handler; stop clears it and a later start adds a new one.
     */
    private CompositeDisposable spotSubscriptions = new CompositeDisposable();

    public SpotSelectionPresenter(SpotSelectionView view, String spotId, boolean startPlayback) {
        this.view = view;
        playbackService = new TourServiceClient();
        tour = CurrentTour.getInstance().getCurrentTour();
        // A tour with no spots takes the same path as a missing one: only showNoSpots runs and no
        // spot is selected.
        if (tour == null || tour.getSpotCount() < 1) {
            Log.e(tag, "tour is null");
            view.showNoSpots();
        } else {
            view.setTourName(tour.getName());
            view.showTourImage(TourFiles.getTourImagePath(tour));
            if (spotId != null) {
                selectedSpot = tour.getSpotById(spotId);
                // A spot this tour does not have is left to the service's next spot update.
                if (selectedSpot != null) {
                    showSpotInfo(selectedSpot);
                }
            }

            // The first spot plays automatically only for ordered tours.
            if (startPlayback && tour.isOrdered()) {
                // The outer check ensures getSpotCount() is at least 1, so index 0 exists.
                playbackService.setNextSpot(tour.getSpotAt(0).getId());
            }
        }
    }

    private void subscribeToTour() {
        spotSubscriptions.add(TourState.getInstance().getCurrentSpotSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::changeSpot));
    }

    private void unsubscribeTour() {
        spotSubscriptions.clear();
    }

    private void showSpotInfo(Spot spot) {
        view.showSpotName(spot.getName());
        view.showMedia(spot.getFiles(), tour.getId());
        // Passes the pager's current position; the title is empty unless the attachment list is
        // longer than that position.
        selectMedia(view.getMediaPosition());
    }

    private void changeSpot(Spot spot) {
        // spot.equals(null) is false, so the first update always passes while selectedSpot is
        // null; a later equal spot is skipped and nothing is redrawn.
        if (!spot.equals(selectedSpot)) {
            selectedSpot = spot;
            showSpotInfo(spot);
        }
    }

    @Override
    public void start() {
        subscribeToTour();
        // Handlers go in before resumeTour, so updates the service sends once resumed reach
        // changeSpot.
        playbackService.resumeTour();
    }

    /**
     * selectedSpot must already be set, as it is read without a null check. With three
     * attachments, position 2 shows the third one's title and position 3 falls to the else branch.
     */
    @Override
    public void selectMedia(int position) {
        // Positions at or past the end show an empty title and the spot text.
        if (selectedSpot.getFiles().size() > position) {
            Attachment file = selectedSpot.getFiles().get(position);
            view.setMediaTitle(file.getTitle());
            String description = file.getDescription();
            // When StringUtils.isEmpty reports true for the description, the spot text is shown instead.
            if (!org.apache.commons.lang3.StringUtils.isEmpty(description)) {
                view.setSpotDescription(description);
            } else {
                view.setSpotDescription(selectedSpot.getText());
            }
        } else {
            view.setMediaTitle("");
            view.setSpotDescription(selectedSpot.getText());
        }
    }

    @Override
    public void stop() {
        unsubscribeTour();
    }

    @Override
    public void selectSpot(String id) {
        // Unknown ids are ignored; unlike openSpot, the playback service is not told.
        Spot spot = tour.getSpotById(id);
        if (spot != null) {
            changeSpot(spot);
        }
    }

    @Override
    public void openSpot(String id) {
        // Unlike selectSpot, this also tells the playback service to select the spot.
        Spot spot = tour.getSpotById(id);
        if (spot != null) {
            changeSpot(spot);
            playbackService.selectSpot(id);
        }
    }

    @Override
    public void disableMusic() {
        playbackService.disableMusic();
    }

    @Override
    public void enableMusic() {
        playbackService.enableMusic();
    }


    @Override
    public void dispose() {
        loadSubscriptions.clear();
    }

    @Override
    public void stopService() {
        playbackService.stopService();
    }

    @Override
    public String getSelectedSpotId() {
        // Null when nothing is selected; openSpotMap and openSpotList pass that null through.
        return selectedSpot != null ? selectedSpot.getId() : null;
    }

    @Override
    public void openSpotMap() {
        view.openSpotMap(getSelectedSpotId());
    }

    @Override
    public void openSpotList() {
        view.openSpotList(getSelectedSpotId());
    }
}
