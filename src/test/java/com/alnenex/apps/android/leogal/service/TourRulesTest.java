package com.alnenex.apps.android.leogal.service;

import android.os.Looper;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.playback.PlaybackControl;
import com.alnenex.apps.android.leogal.data.playback.PlaybackStateMachine;
import com.alnenex.apps.android.leogal.data.track.TrackLoader;
import com.alnenex.apps.android.leogal.data.track.TrackRenderer;
import com.alnenex.apps.android.leogal.data.track.TrackSession;
import com.alnenex.apps.android.leogal.location.CompassTracker;
import com.alnenex.apps.android.leogal.location.RouteTracker;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the service's actions rest on: the audio state machine, the tracking session, the
 * route tracker's choice between GPS and beacons, and the compass angle.
 */
@RunWith(RobolectricTestRunner.class)
public class TourRulesTest {

    private final List<String> calls = new ArrayList<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private Tour tour;
    private Spot gate;
    private Spot yard;
    private Spot chapel;
    private TrackSession session;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.connect(true);
        tour = AppHost.download(AppHost.PUBLIC_TOUR);
        gate = tour.getSpotById("castle-gate");
        yard = tour.getSpotById("castle-yard");
        chapel = tour.getSpotById("castle-chapel");
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        // A session left by a failed test would answer the next test's requests.
        if (session != null) {
            session.destroy();
        }
    }

    /**
     * An implementation of the interface that records each call as "prefix.method args" (spots by
     * id) in calls.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String prefix) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(prefix + method.getName());
            for (Object arg : args != null ? args : new Object[0]) {
                call.append(' ').append(arg instanceof Spot ? ((Spot) arg).getId() : arg);
            }
            calls.add(call.toString());
            return null;
        });
    }

    /**
     * Asserts the calls made since the last check, and forgets them.
     */
    private void assertCalls(String... expected) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(expected), calls);
        calls.clear();
    }

    @Test
    public void playingStatePlaysAndLeavesOnlyByPauseOrStop() {
        PlaybackStateMachine machine = new PlaybackStateMachine(recorder(PlaybackControl.class, ""));
        machine.setTrack(gate);
        machine.setTrack(gate);
        machine.play();
        machine.enableMusic();
        machine.disableMusic();
        machine.reset();
        machine.start();
        machine.skipNext();
        machine.skipPrevious();
        machine.seekBack();
        machine.seekTo(1, 8000);
        machine.setTrack(yard);
        assertCalls("loadAndPlay castle-gate", "play", "resumeMusic", "pauseMusic", "resume",
                "notifyState", "reportPosition", "publishMusicState", "skipNext", "skipPrevious", "seekBack",
                "seekTo 1 8000", "loadAndPlay castle-yard");
        machine.pause();
        machine.setTrack(gate);
        assertCalls("pause", "load castle-gate");
        machine.play();
        machine.stop();
        machine.setTrack(yard);
        machine.destroy();
        assertCalls("play", "pause", "load castle-yard", "destroy");
    }

    @Test
    public void pausedStateKeepsQuietUntilPlay() {
        PlaybackStateMachine machine = new PlaybackStateMachine(recorder(PlaybackControl.class, ""));
        machine.pause();
        machine.stop();
        machine.enableMusic();
        machine.disableMusic();
        machine.reset();
        machine.pause();
        machine.start();
        machine.setTrack(gate);
        assertCalls("pause", "enableMusic", "disableMusic", "reset", "pause", "notifyState", "reportPosition",
                "publishMusicState", "load castle-gate");
        machine.play();
        machine.setTrack(yard);
        assertCalls("play", "loadAndPlay castle-yard");
    }

    @Test
    public void stoppedStateIgnoresPlayAndPauseAndResumesOnStart() {
        PlaybackStateMachine machine = new PlaybackStateMachine(recorder(PlaybackControl.class, ""));
        machine.stop();
        machine.play();
        machine.pause();
        machine.stop();
        machine.enableMusic();
        machine.disableMusic();
        machine.reset();
        machine.setTrack(gate);
        assertCalls("pause", "pause", "enableMusic", "disableMusic", "reset", "load castle-gate");
        machine.start();
        machine.setTrack(yard);
        assertCalls("play", "loadAndPlay castle-yard");
    }

    /**
     * Starts a session on the tour and records its events as "event type spot" (plus " retry")
     * next to the calls.
     */
    private void startSession(Tour tour) {
        session = new TrackSession(tour, recorder(TrackRenderer.class, "view."),
                recorder(TrackLoader.class, "loader."), Looper.getMainLooper());
        // The event subject replays its last event, which is not this session's.
        subscriptions.add(TourState.getInstance().getEventSubject()
                .skip(TourState.getInstance().getEventSubject().hasValue() ? 1 : 0).subscribe(event ->
                calls.add("event " + event.type + " " + (event.track != null ? event.track.getId() : null)
                        + (event.retry ? " retry" : ""))));
    }

    /**
     * The route tracker's choice, which reaches the session on its looper.
     */
    private static void request(Spot spot) {
        TourState.getInstance().getLocatedSpotSubject().onNext(spot);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackSessionStatesInAnOrderedTour() {
        startSession(tour);
        // Idle: requests are ignored; a target is announced, and tracked only after startTracking.
        request(gate);
        session.setTarget(yard);
        session.activate();
        session.nextTarget();
        session.startTracking();
        assertCalls("event 1 castle-yard", "loader.activate", "event 1 castle-chapel", "view.onRouteChanged castle-chapel");
        // Loaded: only a request for the target counts; it is reached.
        request(gate);
        request(chapel);
        assertCalls("event 2 castle-chapel", "view.stop", "loader.stop");
        // Playing: requests and startTracking are ignored; opening the reached target moves on.
        request(chapel);
        session.startTracking();
        session.open(gate);
        session.open(chapel);
        assertCalls("event 1 castle-gate", "loader.onRouteUpdate castle-gate", "view.onRouteChanged castle-gate");
        assertEquals(chapel, session.getTrack());
        // Loaded again: a new target is tracked at once; the compass follows the target.
        session.setTarget(yard);
        session.deactivate();
        session.activate();
        session.destroy();
        assertCalls("event 1 castle-yard", "view.onRouteChanged castle-yard", "loader.onRouteUpdate castle-yard",
                "loader.deactivate", "loader.activate", "loader.onRouteUpdate castle-yard", "view.stop",
                "event 6 null", "loader.destroy", "view.destroy");
    }

    @Test
    public void trackSessionStatesInAnUnorderedTour() {
        Tour unordered = new Tour("unordered", 0, "Unordered", "", "", "", "all", 0, false, tour.getSpots(), tour.getBeacons());
        startSession(unordered);
        // Without a target every nearby spot is offered; a repeated offer is a retry, and opening
        // the offered spot confirms it.
        session.startTracking();
        request(yard);
        request(yard);
        session.open(yard);
        assertCalls("view.onRouteChanged null", "event 5 null", "event 3 castle-yard", "event 3 castle-yard retry",
                "event 4 castle-yard");
        // A reached target is not followed by a next one.
        session.setTarget(gate);
        request(gate);
        session.open(gate);
        session.nextTarget();
        session.destroy();
        assertCalls("event 1 castle-gate", "view.onRouteChanged castle-gate", "loader.onRouteUpdate castle-gate",
                "event 2 castle-gate", "view.stop", "loader.stop", "event 5 null", "loader.stop",
                "view.onRouteChanged null", "event 5 null", "loader.stop", "view.onRouteChanged null", "view.stop",
                "event 6 null", "loader.destroy", "view.destroy");
    }

    @Test
    public void routeTrackerChoosesBetweenGpsAndBeacons() {
        TourServiceTest.prepareDevice();
        RouteTracker tracker = new RouteTracker(tour, Looper.getMainLooper());
        subscriptions.add(TourState.getInstance().getLocatedSpotSubject().subscribe(spot -> calls.add(spot.getId())));
        tracker.onRouteChanged(null);
        // Any fence may match; the same spot is not chosen twice in a row.
        TourServiceTest.locate(51.2100, 9.0700, 5f);
        TourServiceTest.locate(51.20521, 9.06172, 5f);
        TourServiceTest.locate(51.20521, 9.06172, 5f);
        assertCalls("castle-gate");
        // A beacon counts within three times its spot's radius (altar: 3 m), and only when seen
        // twice in a row.
        TourServiceTest.rangeChapelBeacon("3", -79);
        TourServiceTest.rangeChapelBeacon("3", -79);
        TourServiceTest.rangeChapelBeacon("2", -65);
        assertCalls();
        TourServiceTest.rangeChapelBeacon("2", -65);
        assertCalls("castle-chapel");
        // While the beacons are fresh (under 20 s), only a fix more precise than the nearest beacon's
        // distance (2 m) counts.
        TourServiceTest.locate(51.20521, 9.06172, 8f);
        assertCalls();
        TourServiceTest.locate(51.20521, 9.06172, 1f);
        assertCalls("castle-gate");
        // A requested spot is chosen by its own fence without the accuracy check, or by one sighting
        // of its own beacon.
        tracker.onRouteChanged(gate);
        TourServiceTest.locate(51.20521, 9.06172, 8f);
        assertCalls("castle-gate");
        tracker.onRouteChanged(chapel);
        TourServiceTest.rangeChapelBeacon("3", -77);
        assertCalls("castle-chapel");
        tracker.stop();
    }

    @Test
    public void normalizeDegreesGivesAnAngleFromZeroToBelowTheFullTurn() {
        assertEquals(330f, CompassTracker.normalizeDegrees(-30f, 360f), 0f);
        assertEquals(30f, CompassTracker.normalizeDegrees(390f, 360f), 0f);
        assertEquals(45f, CompassTracker.normalizeDegrees(45f, 360f), 0f);
        assertEquals(0f, CompassTracker.normalizeDegrees(-360f, 360f), 0f);
        assertEquals(0f, CompassTracker.normalizeDegrees(720f, 360f), 0f);
    }
}
