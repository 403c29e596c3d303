/*
 * start() attaches handlers for TourState's guidance event, distance and direction streams, all
 * observed on the main thread, and then has the playback client restart the tour and begin
 * guidance. stop() clears those handlers, stops guidance and stops the view's scanning. Each
 * guidance event rewrites the subtitle, spot name and buttons, stores the event's spot in
 * currentSpot and sets guiding, which the distance and direction handlers read. openSpot and
 * skipToNextSpot only forward to the playback client, the former with the id of currentSpot.
 */
package com.alnenex.apps.android.leogal.presentation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.PlayerEvent;
import com.alnenex.apps.android.leogal.data.PlaybackController;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Spot;

import java.util.Locale;

/**
 * Drives a NearbySpotView from the TourState guidance, distance and direction streams.
 */
public class NavigationPresenter extends BasePresenter implements NavigationActions {
    private final String tag = NavigationPresenter.class.getSimpleName();
    private final NearbySpotView view;
    private final PlaybackController playbackService;
    /**
     * Spot whose name is on screen, as set by showSpotName.
     */
    private Spot currentSpot;
    /**
     * Gates distance and direction output; only handleGuidanceEvent changes it.
     */
    private boolean guiding = false;

    /**
     * clear() in stop disposes the handlers but leaves the container usable, so a later start can
     * add new ones.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public NavigationPresenter(NearbySpotView view) {
        this.view = view;
        playbackService = new TourServiceClient();
    }

    private void subscribeToGuidance() {
        // observeOn moves every handler onto the main thread, where the view is updated.
        subscriptions.add(TourState.getInstance().getEventSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleGuidanceEvent));

        // Distance and direction reach the view only while guiding is true.
        subscriptions.add(TourState.getInstance().getDistanceSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(distanceMeters -> showDistance(distanceMeters)));

        subscriptions.add(TourState.getInstance().getDirectionSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(direction -> updateDirection(direction)));
    }

    private void unsubscribeGuidance() {
        subscriptions.clear();
    }

    private void updateDirection(float direction) {
        if (guiding) {
            view.showDirection(direction);
        }
    }

    /**
     * Each type sets the subtitle, spot name and buttons; types 2 and 3 without retry return before
     * unhighlightSubtitle, and unknown types change nothing.
     */
    private void handleGuidanceEvent(PlayerEvent event) {
        switch(event.type) {
            case 5:
                showSpotName(null);
                view.setSubtitle("Suche Spots");
                view.startScanning();
                view.setSpotName("Keine Spots in der Nähe");
                view.disableSkipButton();
                guiding = false;
                view.hideNavigation();
                view.disableOpenSpotButton();
                break;
            case 1:
                showSpotName(event.track);
                view.setSubtitle("Nächster Spot ");
                view.stopScanning();

                view.hideNavigation();
                view.enableOpenSpotButton();

                // Guiding, and with it the skip button and the distance and direction readouts, is
                // switched on only when the spot has a single point.
                if (currentSpot.hasSinglePoint()) {
                    view.enableSkipButton();
                    guiding = true;
                } else {
                    view.disableSkipButton();
                    guiding = false;
                }
                break;
            case 3:
                showSpotName(event.track);
                view.setSubtitle("Spot in der Nähe");
                view.stopScanning();
                view.disableSkipButton();
                guiding = false;
                // Types 3, 4 and 2 call hideDistance, while types 5 and 1 call hideNavigation.
                view.hideDistance();
                view.disableOpenSpotButton();
                // Without retry the subtitle is highlighted and unhighlightSubtitle is skipped.
                if (!event.retry) {
                    view.highlightSubtitle();
                    return;
                }
                break;
            case 4:
                showSpotName(event.track);
                view.setSubtitle("Spot in der Nähe");
                view.stopScanning();
                view.disableSkipButton();
                guiding = false;
                view.hideDistance();
                view.disableOpenSpotButton();
                break;
            case 2:
                showSpotName(event.track);
                view.setSubtitle("Nächsten Spot erreicht");
                view.stopScanning();
                view.disableSkipButton();
                guiding = false;
                view.hideDistance();
                view.enableOpenSpotButton();
                view.highlightSubtitle();
                return;
            default:
                return;
        }
        view.unhighlightSubtitle();
    }

    private void showSpotName(Spot track) {
        if (track == null) {
            currentSpot = null;
            view.setSpotName("");
        } else {
            // Repeated events for an equal spot leave the name alone and do not replay
            // animateSpotChange; a null track always clears the name.
            if (!track.equals(currentSpot)) {
                currentSpot = track;
                view.setSpotName(track.getName());
                view.animateSpotChange();
            }
        }
    }

    private void showDistance(int distance) {
        if (guiding) {
            // Above 1000 metres the value is shown in kilometres with one decimal, so 1500 gives
            // ~1.5 km in the locale's number format; 1000 and below stay whole metres, so 1000
            // gives ~1000 m.
            if (distance > 1000.0) {
                view.showDistance(String.format(Locale.getDefault(),"~%.1f km ", distance / 1000.0f));
            } else {
                view.showDistance(String.format(Locale.getDefault(),"~%d m ", distance));
            }
        }
    }

    @Override
    public void start() {
        // Handlers are attached before the service calls, so events the calls cause later are not
        // missed.
        subscribeToGuidance();
        playbackService.restartTour();
        playbackService.startGuidance();
    }

    @Override
    public void skipToNextSpot() {
        playbackService.nextSpot();
    }

    @Override
    public void stop()    {
        unsubscribeGuidance();
        playbackService.stopGuidance();
        view.stopScanning();
    }

    @Override
    public void openSpot() {
        // currentSpot is null before the first event with a track and after a type 5 event, and
        // then nothing is sent.
        if (currentSpot != null) {
            playbackService.selectSpot(currentSpot.getId());
        }
    }
}
