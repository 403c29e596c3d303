package com.alnenex.apps.android.leogal.data;

import android.location.Location;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import com.alnenex.apps.android.leogal.data.playback.NarrationState;
import com.alnenex.apps.android.leogal.data.playback.Size;
import com.alnenex.apps.android.leogal.tour.Measurement;
import com.alnenex.apps.android.leogal.tour.Spot;

import java.util.List;

/**
 * Single process-wide set of shared tour and playback streams, reached only through getInstance so
 * every screen sees the same ones.
 */
public class TourState {

    private final PublishSubject<Spot> tourSubject = PublishSubject.create();
    private final PublishSubject<Spot> selectedTourSubject = PublishSubject.create();
    private final PublishSubject<Size> mediaSubject = PublishSubject.create();
    private final PublishSubject<NarrationState> musicSubject = PublishSubject.create();
    private final PublishSubject<Boolean> downloadingSubject = PublishSubject.create();
    /**
     * The result stream uses a different type (BehaviorSubject) from the other fields, so it may not behave
     * like them.
     */
    private final BehaviorSubject<PlayerEvent> resultSubject = BehaviorSubject.create();
    private final PublishSubject<String> tourIdSubject = PublishSubject.create();

    private final PublishSubject<Location> locationSubject = PublishSubject.create();


    private final PublishSubject<List<Measurement>> spotsSubject = PublishSubject.create();
    private final PublishSubject<Float> accuracySubject = PublishSubject.create();
    private final PublishSubject<Integer> countSubject = PublishSubject.create();

    /**
     * Holder idiom: INSTANCE is built the first time getInstance runs, and the JVM's class
     * initialization makes that creation thread-safe without locks.
     */
    private static class InstanceHolder {
        private static final TourState INSTANCE = new TourState();
    }

    private TourState() {

    }

    public static TourState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public PublishSubject<List<Measurement>> getSpotsSubject() {
        return spotsSubject;
    }

    public PublishSubject<Spot> getTourSubject() {
        return tourSubject;
    }

    public PublishSubject<Integer> getCountSubject() {
        return countSubject;
    }

    public PublishSubject<Location> getLocationSubject() {
        return locationSubject;
    }

    public PublishSubject<Boolean> getDownloadingSubject() {
        return downloadingSubject;
    }

    public PublishSubject<Size> getMediaSubject() {
        return mediaSubject;
    }

    public PublishSubject<NarrationState> getMusicSubject() {
        return musicSubject;
    }

    public PublishSubject<Float> getAccuracySubject() {
        return accuracySubject;
    }

    public PublishSubject<Spot> getSelectedTourSubject() {
        return selectedTourSubject;
    }

    public PublishSubject<String> getTourIdSubject() {
        return tourIdSubject;
    }

    public BehaviorSubject<PlayerEvent> getResultSubject() {
        return resultSubject;
    }
}
