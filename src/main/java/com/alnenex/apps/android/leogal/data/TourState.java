package com.alnenex.apps.android.leogal.data;

import android.location.Location;

import c.a.i.a_2;
import c.a.i.b_2;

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

    private final b_2<Spot> tourSubject = b_2.g();
    private final b_2<Spot> selectedTourSubject = b_2.g();
    private final b_2<Size> mediaSubject = b_2.g();
    private final b_2<NarrationState> musicSubject = b_2.g();
    private final b_2<Boolean> downloadingSubject = b_2.g();
    /**
     * The result stream uses a different type (a_2) from the other fields, so it may not behave
     * like them.
     */
    private final a_2<PlayerEvent> resultSubject = a_2.g();
    private final b_2<String> tourIdSubject = b_2.g();

    private final b_2<Location> locationSubject = b_2.g();


    private final b_2<List<Measurement>> spotsSubject = b_2.g();
    private final b_2<Float> accuracySubject = b_2.g();
    private final b_2<Integer> countSubject = b_2.g();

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

    public b_2<List<Measurement>> getSpotsSubject() {
        return spotsSubject;
    }

    public b_2<Spot> getTourSubject() {
        return tourSubject;
    }

    public b_2<Integer> getCountSubject() {
        return countSubject;
    }

    public b_2<Location> getLocationSubject() {
        return locationSubject;
    }

    public b_2<Boolean> getDownloadingSubject() {
        return downloadingSubject;
    }

    public b_2<Size> getMediaSubject() {
        return mediaSubject;
    }

    public b_2<NarrationState> getMusicSubject() {
        return musicSubject;
    }

    public b_2<Float> getAccuracySubject() {
        return accuracySubject;
    }

    public b_2<Spot> getSelectedTourSubject() {
        return selectedTourSubject;
    }

    public b_2<String> getTourIdSubject() {
        return tourIdSubject;
    }

    public a_2<PlayerEvent> getResultSubject() {
        return resultSubject;
    }
}
