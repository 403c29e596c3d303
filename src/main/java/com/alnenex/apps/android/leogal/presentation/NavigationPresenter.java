package com.alnenex.apps.android.leogal.presentation;

import c.a.a.b.b_2;
import c.a.b.a_2;
import c.a.d.d_2;

import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.PlayerEvent;
import com.alnenex.apps.android.leogal.data.PlaybackController;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Spot;

import java.util.Locale;

/**
 * Drives a NearbySpotView from the TourState guidance, distance and speed streams.
 */
public class NavigationPresenter extends BasePresenter implements NavigationActions {
    private final String tag = NavigationPresenter.class.getSimpleName();
    private final NearbySpotView view;
    private final PlaybackController playbackService;
    private Spot currentSpot;
    /**
     * Gates distance and speed output; only handleGuidanceEvent changes it.
     */
    private boolean guiding = false;

    private a_2 subscriptions = new a_2();

    public NavigationPresenter(NearbySpotView view) {
        this.view = view;
        playbackService = new TourServiceClient();
    }

    private void subscribeToGuidance() {
        subscriptions.b(TourState.getInstance().getResultSubject()
                .a(b_2.a())
                .a((d_2<PlayerEvent>) this::handleGuidanceEvent));

        // Distance and speed reach the view only while guiding is true.
        subscriptions.b(TourState.getInstance().getCountSubject()
                .a(b_2.a())
                .a((d_2<Integer>) distanceMeters -> showDistance((int) distanceMeters)));

        subscriptions.b(TourState.getInstance().getAccuracySubject()
                .a(b_2.a())
                .a((d_2<Float>) speed -> updateSpeed((float) speed)));
    }

    private void unsubscribeGuidance() {
        subscriptions.c();
    }

    private void updateSpeed(float speedMeterPerSecond) {
        if (guiding) {
            view.setSpeed(speedMeterPerSecond);
        }
    }

    /**
     * Each type sets status, card and pause button; types 2 and 3 without retry return before
     * refreshNavigation, and unknown types change nothing.
     */
    private void handleGuidanceEvent(PlayerEvent event) {
        switch(event.type) {
            case 5:
                showSpotName(null);
                view.setStatus("Suche Spots");
                view.showSearchIndicator();
                view.showMessage("Keine Spots in der Nähe");
                view.hidePauseButton();
                guiding = false;
                view.hideDirection();
                view.showArrivedHint();
                break;
            case 1:
                showSpotName(event.track);
                view.setStatus("Nächster Spot ");
                view.clearSpotInfo();

                view.hideDirection();
                view.showSpotCard();

                // currentSpot was just set from event.track by showSpotName, so this branch
                // expects a track.
                if (currentSpot.hasSingleText()) {
                    view.showPauseButton();
                    guiding = true;
                } else {
                    view.hidePauseButton();
                    guiding = false;
                }
                break;
            case 3:
                showSpotName(event.track);
                view.setStatus("Spot in der Nähe");
                view.clearSpotInfo();
                view.hidePauseButton();
                guiding = false;
                view.hideSpotOptions();
                view.showArrivedHint();
                // Without retry the card is hidden and the navigation refresh is skipped.
                if (!event.retry) {
                    view.hideSpotCard();
                    return;
                }
                break;
            case 4:
                showSpotName(event.track);
                view.setStatus("Spot in der Nähe");
                view.clearSpotInfo();
                view.hidePauseButton();
                guiding = false;
                view.hideSpotOptions();
                view.showArrivedHint();
                break;
            case 2:
                showSpotName(event.track);
                view.setStatus("Nächsten Spot erreicht");
                view.clearSpotInfo();
                view.hidePauseButton();
                guiding = false;
                view.hideSpotOptions();
                view.showSpotCard();
                view.hideSpotCard();
                return;
            default:
                return;
        }
        view.refreshNavigation();
    }

    private void showSpotName(Spot track) {
        // A null track clears the name; an equal track is not redrawn.
        if (track == null) {
            currentSpot = null;
            view.showMessage("");
        } else {
            if (!track.equals(currentSpot)) {
                currentSpot = track;
                view.showMessage(track.getName());
                view.showSpotInfo();
            }
        }
    }

    private void showDistance(int distance) {
        if (guiding) {
            // Above 1000 the value switches to km with one decimal: 1500 gives "~1.5 km ", 1000
            // gives "~1000 m ". The default locale may print a decimal comma.
            if (distance > 1000.0) {
                view.setDistance(String.format(Locale.getDefault(),"~%.1f km ", distance / 1000.0f));
            } else {
                view.setDistance(String.format(Locale.getDefault(),"~%d m ", distance));
            }
        }
    }

    @Override
    public void start() {
        // stop() undoes these steps: it releases the handlers, stops the service, then clears the
        // spot info.
        subscribeToGuidance();
        playbackService.start();
        playbackService.startPlayback();
    }

    @Override
    public void toggleSound() {
        playbackService.toggleSound();
    }

    @Override
    public void stop()    {
        unsubscribeGuidance();
        playbackService.stop();
        view.clearSpotInfo();
    }

    @Override
    public void openSpot() {
        // Nothing to open until an event has set a spot.
        if (currentSpot != null) {
            playbackService.selectSpot(currentSpot.getId());
        }
    }
}
