package com.alnenex.apps.android.leogal.presentation;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.PlaybackController;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Attachment;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

/**
 * Lists the spots and attachments of a tour and tracks which spot is selected.
 */
public class SpotSelectionPresenter extends BasePresenter implements SpotSelectionActions {
    private final String tag = SpotSelectionPresenter.class.getSimpleName();
    private final SpotSelectionView view;
    private final Tour tour;
    private final PlaybackController playbackService;
    private CompositeDisposable loadSubscriptions = new CompositeDisposable();
    private Spot selectedTour;
    private CompositeDisposable spotSubscriptions = new CompositeDisposable();

    public SpotSelectionPresenter(SpotSelectionView view, String tourName, boolean startPlayback) {
        this.view = view;
        playbackService = new TourServiceClient();
        tour = CurrentTour.getInstance().getCurrentTour();
        // A tour with no spots counts as missing, so the else branch has at least one spot for
        // getSpotAt(0).
        if (tour == null || tour.getSpotCount() < 1) {
            Log.e(tag, "tour is null");
            view.showNoSpots();
        } else {
            view.setTourName(tour.getName());
            view.showTourInfo(TourFiles.getTourImagePath(tour));
            if (tourName != null) {
                selectedTour = tour.getSpotById(tourName);
                // A spot this tour does not have is left to the service's next spot update.
                if (selectedTour != null) {
                    showSpotInfo(selectedTour);
                }
            }

            // The first spot plays automatically only for ordered tours.
            if (startPlayback && tour.isOrdered()) {
                playbackService.playSpot(tour.getSpotAt(0).getId());
            }
        }
    }

    private void subscribeToTour() {
        spotSubscriptions.add(TourState.getInstance().getCurrentSpotSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Spot>) this::selectTourSpot));
    }

    private void unsubscribeTour() {
        spotSubscriptions.clear();
    }

    private void showSpotInfo(Spot tour) {
        view.showSpotNamed(tour.getName());
        view.showSpotList(tour.getFiles(), this.tour.getId());
        // Passes the view's count as the position; the title is empty unless the attachment list
        // is longer than that count.
        selectSpot(view.getSpotCount());
    }

    private void selectTourSpot(Spot spot) {
        // Equal spots are ignored, so the list is not rebuilt on every update.
        if (!spot.equals(selectedTour)) {
            selectedTour = spot;
            showSpotInfo(spot);
        }
    }

    @Override
    public void start() {
        subscribeToTour();
        playbackService.resumeTour();
    }

    @Override
    public void selectSpot(int position) {
        // Positions at or past the end show an empty title and the spot directory.
        if (selectedTour.getFiles().size() > position) {
            Attachment file = (Attachment) selectedTour.getFiles().get(position);
            view.setSpotTitle(file.getTitle());
            String comment = file.getDescription();
            // When StringUtils.isEmpty reports true for the description, the spot text is shown instead.
            if (!org.apache.commons.lang3.StringUtils.isEmpty((CharSequence) comment)) {
                view.setSpotDescription(comment);
            } else {
                view.setSpotDescription(selectedTour.getText());
            }
        } else {
            view.setSpotTitle("");
            view.setSpotDescription(selectedTour.getText());
        }
    }

    @Override
    public void stop() {
        unsubscribeTour();
    }

    @Override
    public void setSpotName(String id) {
        Spot spot = tour.getSpotById(id);
        // Unknown ids are ignored.
        if (spot != null) {
            selectTourSpot(spot);
        }
    }

    @Override
    public void selectSpotByName(String id) {
        // Unlike setSpotName, this also tells the playback service to select the spot.
        Spot spot = tour.getSpotById(id);
        if (spot != null) {
            selectTourSpot(spot);
            playbackService.selectSpot(id);
        }
    }

    @Override
    public void playSpot() {
        playbackService.disableMusic();
    }

    @Override
    public void pauseSpot() {
        playbackService.enableMusic();
    }


    @Override
    public void showSpotList() {
        loadSubscriptions.clear();
    }

    @Override
    public void showSpotDetails() {
        playbackService.stopService();
    }

    @Override
    public String getSelectedSpotName() {
        // Null when nothing is selected; openSpotMap and shareSpot pass that null through.
        return selectedTour != null ? selectedTour.getId() : null;
    }

    @Override
    public void openSpotMap() {
        view.openSpotMap(getSelectedSpotName());
    }

    @Override
    public void shareSpot() {
        String selectedSpotName = getSelectedSpotName();
        view.shareSpot(selectedSpotName);
    }
}
