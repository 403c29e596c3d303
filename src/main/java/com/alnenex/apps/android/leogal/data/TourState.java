/*
 * Process-wide hub of RxJava subjects through which playback and location code share tour state.
 * Producers push spots, location, beacon measurements, direction, distance, narration, progress,
 * the music toggle and the tour id, and subscribers receive the items sent after they attach.
 * There is one instance, created lazily by the holder class. Every getter hands out the subject
 * itself, so a holder can both emit and subscribe.
 */
package com.alnenex.apps.android.leogal.data;

import android.location.Location;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import com.alnenex.apps.android.leogal.data.playback.NarrationState;
import com.alnenex.apps.android.leogal.data.playback.Size;
import com.alnenex.apps.android.leogal.tour.Measurement;
import com.alnenex.apps.android.leogal.tour.Spot;

import java.util.List;

public class TourState {

    /**
     * A PublishSubject delivers only items sent after a subscriber attaches, and earlier items are
     * not replayed.
     */
    private final PublishSubject<Spot> currentSpotSubject = PublishSubject.create();
    private final PublishSubject<Spot> locatedSpotSubject = PublishSubject.create();
    private final PublishSubject<Size> progressSubject = PublishSubject.create();
    private final PublishSubject<NarrationState> narrationSubject = PublishSubject.create();
    private final PublishSubject<Boolean> musicEnabledSubject = PublishSubject.create();
    /**
     * The event stream uses a different type (BehaviorSubject) from the other fields, so it may not behave
     * like them.
     */
    private final BehaviorSubject<PlayerEvent> eventSubject = BehaviorSubject.create();
    private final PublishSubject<String> tourIdSubject = PublishSubject.create();

    private final PublishSubject<Location> locationSubject = PublishSubject.create();


    /**
     * Each emission carries a whole list of measurements, not one measurement at a time.
     */
    private final PublishSubject<List<Measurement>> beaconsSubject = PublishSubject.create();
    private final PublishSubject<Float> directionSubject = PublishSubject.create();
    private final PublishSubject<Integer> distanceSubject = PublishSubject.create();

    private static class InstanceHolder {
        private static final TourState INSTANCE = new TourState();
    }

    private TourState() {

    }

    public static TourState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public PublishSubject<List<Measurement>> getBeaconsSubject() {
        return beaconsSubject;
    }

    public PublishSubject<Spot> getCurrentSpotSubject() {
        return currentSpotSubject;
    }

    public PublishSubject<Integer> getDistanceSubject() {
        return distanceSubject;
    }

    public PublishSubject<Location> getLocationSubject() {
        return locationSubject;
    }

    public PublishSubject<Boolean> getMusicEnabledSubject() {
        return musicEnabledSubject;
    }

    public PublishSubject<Size> getProgressSubject() {
        return progressSubject;
    }

    public PublishSubject<NarrationState> getNarrationSubject() {
        return narrationSubject;
    }

    public PublishSubject<Float> getDirectionSubject() {
        return directionSubject;
    }

    public PublishSubject<Spot> getLocatedSpotSubject() {
        return locatedSpotSubject;
    }

    public PublishSubject<String> getTourIdSubject() {
        return tourIdSubject;
    }

    public BehaviorSubject<PlayerEvent> getEventSubject() {
        return eventSubject;
    }
}
