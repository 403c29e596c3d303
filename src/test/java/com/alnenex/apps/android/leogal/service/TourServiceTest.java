/*
 * Robolectric tests that run the tour service with the downloaded sample tour as current tour and
 * the spot screen open. They drive the service through the screen's panels, simulated GPS fixes
 * and beacon ranging, and the notification's actions. setUp captures every MediaPlayer the host
 * creates and finds the service's worker looper. After each interaction, settle() hands the
 * intents the app started to the service and drains the worker and main loopers, so that the
 * players, panels and notification can be checked. The static device helpers are shared with the
 * rule tests, which feed the route tracker the same way.
 */
package com.alnenex.apps.android.leogal.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.SpotActivity;
import com.alnenex.apps.android.leogal.adapter.service.TourService;
import com.alnenex.apps.android.leogal.adapter.service.TourServiceClient;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.TourFiles;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/**
 * The tour service as its clients start it, with the sample tour as the current tour and the spot
 * screen (audio panel, nearby-spot panel) open: the panels' controls, GPS and beacon tracking, and
 * the notification, down to the host's MediaPlayers.
 */
@RunWith(RobolectricTestRunner.class)
public class TourServiceTest {

    /**
     * The application the service and screens run in; started service intents and the notification
     * manager are read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in creation order by the create listener, so player() can find the one holding a
     * given file.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Tour tour;
    private ServiceController<TourService> service;
    /**
     * The looper of the service's worker thread, which settle() must drain alongside the main
     * looper.
     */
    private Looper worker;
    private ActivityController<SpotActivity> spotScreen;
    /**
     * Incremented for each delivered intent, so every startCommand gets a new start id as Android
     * would give it.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.connect(true);
        // Registered before the service exists, so no player it creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        prepareDevice();
        tour = AppHost.download(AppHost.PUBLIC_TOUR);
        // The current tour is set before the service is created.
        CurrentTour.getInstance().setCurrentTour(tour);
        // A snapshot of the loopers taken before create, so the search below only considers
        // loopers the service's creation added.
        Set<Looper> before = new HashSet<>(ShadowLooper.getAllLoopers());
        service = Robolectric.buildService(TourService.class).create();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Matched by thread name among the new loopers; if several matched, the last one found
            // is kept.
            if (!before.contains(looper) && looper.getThread().getName().equals("TourService:WorkerThread")) {
                worker = looper;
            }
        }
        spotScreen = Robolectric.buildActivity(SpotActivity.class).setup();
        // Delivers the intents the screen sent while starting, so the panels show the service's
        // state before any test acts.
        settle();
    }

    @After
    public void tearDown() {
        // The screen is taken down through its lifecycle before the service is destroyed.
        spotScreen.pause().stop().destroy();
        service.destroy();
    }

    /**
     * A device with location permission, GPS on and Bluetooth LE. On a device the beacon library's
     * scan job sets the distance calculator; here txPower is the RSSI at 1 m, and every 20 dB less
     * is ten times as far.
     */
    static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission, an enabled GPS provider and the Bluetooth LE feature are set on the
        // shadows the app queries.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // With txPower -59, an RSSI of -65 gives 10^(6/20), about 2 m, and -79 gives 10^(20/20) =
        // 10 m; these match the distances the tests rely on.
        Beacon.setDistanceCalculator((txPower, rssi) -> Math.pow(10, (txPower - rssi) / 20.0));
        // The beacon manager is one per process; notifiers of earlier tests must not report here.
        BeaconManager.getInstanceForApplication(app).removeAllRangeNotifiers();
    }

    /**
     * A GPS fix with the given accuracy in metres, ten seconds after the last one, as often as the
     * app asks the GPS provider for fixes.
     */
    static void locate(double latitude, double longitude, float accuracy) {
        // Advancing the clock first spaces the fixes ten seconds apart, and runs anything the main
        // looper had scheduled meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        // Both timestamps are read after the clock has advanced, so the fix carries the new time.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the listeners registered on the shadow location
        // manager.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /**
     * A ranging cycle as the beacon library reports it to the app's range notifier: one of the
     * chapel's beacons (minor 2: door, 3: altar; sending -59 dBm at 1 m) received with the given
     * RSSI, so -65 dBm is 2 m away and -79 dBm 10 m.
     */
    static void rangeChapelBeacon(String minor, int rssi) {
        // Only the minor identifier and the RSSI vary; the other identifiers and the 1 m power are
        // fixed for every call.
        Beacon beacon = new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1").setId3(minor)
                .setTxPower(-59).setRssi(rssi).build();
        // Every notifier registered with the process-wide manager gets the one-beacon list;
        // prepareDevice has removed the notifiers of earlier tests.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication())
                .getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), null);
        }
    }

    /**
     * Hands every intent the app started to the service, as Android would, and lets the worker and
     * the main looper run until the answers have reached the screens.
     */
    private void settle() {
        // A fixed number of rounds lets an answer that triggers a further service intent, or a
        // post between the two threads, still arrive before the checks.
        for (int round = 0; round < 6; round++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // Each intent the app queued is delivered to the already created service, in the
                // order it was started.
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // The worker is drained before the main looper, so results it posts to the main thread
            // run within the same round.
            shadowOf(worker).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View panel(int fragmentId) {
        // Returns the root view of the fragment placed in the given container on the spot screen.
        return spotScreen.get().getSupportFragmentManager().findFragmentById(fragmentId).getView();
    }

    private void click(View panel, int buttonId) {
        panel.findViewById(buttonId).performClick();
        // Every click is followed by settle, so its effect has reached the players and the panels
        // before any assertion.
        settle();
    }

    private static String text(View panel, int textId) {
        return ((TextView) panel.findViewById(textId)).getText().toString();
    }

    private static int icon(View panel, int buttonId) {
        // Returns the resource id the button's drawable was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageButton) panel.findViewById(buttonId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The host's MediaPlayer that now holds the given file of the tour.
     */
    private ShadowMediaPlayer player(String file) {
        // The expected data source is built from the tour's directory and the file name, the same
        // way it is compared with each player's source.
        DataSource source = DataSource.toDataSource(TourFiles.getTourDirPath(tour.getId()) + file);
        for (ShadowMediaPlayer player : players) {
            if (source.equals(player.getDataSource())) {
                // The first matching player in creation order is returned.
                return player;
            }
        }
        throw new AssertionError("no player holds " + file);
    }

    private Notification notification() {
        // Reads the notification the service posted under id 1.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static List<String> actionTitles(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            // The titles are CharSequences; String.valueOf turns them into plain strings for list
            // comparison.
            titles.add(String.valueOf(action.title));
        }
        return titles;
    }

    private void sendAction(String title) throws Exception {
        for (Notification.Action action : notification().actions) {
            if (title.equals(String.valueOf(action.title))) {
                // Firing the action's PendingIntent queues an intent to the service; settle then
                // delivers it and lets the answer reach the notification.
                action.actionIntent.send();
                settle();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    @Test
    public void audioPanelControlsReachThePlayersAndShowTheirState() {
        View audio = panel(R.id.audio_control_fragment);
        // Play starts both the narration and the background music.
        click(audio, R.id.play_pause_button);
        assertEquals(STARTED, player("gate-intro.wav").getState());
        assertEquals(STARTED, player("theme.wav").getState());
        assertEquals(R.drawable.ic_pause, icon(audio, R.id.play_pause_button));

        // The music button pauses only the music; the narration keeps playing.
        click(audio, R.id.enable_music_button);
        assertEquals(PAUSED, player("theme.wav").getState());
        assertEquals(STARTED, player("gate-intro.wav").getState());
        assertEquals(R.drawable.ic_music_enable, icon(audio, R.id.enable_music_button));
        click(audio, R.id.enable_music_button);
        assertEquals(STARTED, player("theme.wav").getState());
        assertEquals(R.drawable.ic_music_disable, icon(audio, R.id.enable_music_button));

        SeekBar seekBar = audio.findViewById(R.id.narration_seekbar);
        // The drag is replayed through the bar's own listener: start touching, move to 8000 ms,
        // release. The seek is sent only on release.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(8000);
        drag.onStopTrackingTouch(seekBar);
        settle();
        // 8000 ms divided by 1000 gives 8 s, shown as "00:08".
        assertEquals(8, player("gate-intro.wav").getCurrentPositionRaw() / 1000);
        assertEquals("00:08", text(audio, R.id.progress));
        click(audio, R.id.rewind_button);
        assertEquals(0, player("gate-intro.wav").getCurrentPositionRaw() / 1000);
        assertEquals("00:00", text(audio, R.id.progress));

        click(audio, R.id.play_pause_button);
        assertEquals(PAUSED, player("gate-intro.wav").getState());
        assertEquals(PAUSED, player("theme.wav").getState());
        assertEquals(R.drawable.ic_play, icon(audio, R.id.play_pause_button));

        // While paused, skipping only prepares the next narration instead of starting it; on the
        // last of the two items the next button is disabled.
        click(audio, R.id.skip_next_button);
        assertEquals(PREPARED, player("gate-history.wav").getState());
        assertEquals("2 / 2", text(audio, R.id.narration_index_and_count));
        assertFalse(audio.findViewById(R.id.skip_next_button).isEnabled());
        click(audio, R.id.skip_prev_button);
        assertEquals(PREPARED, player("gate-intro.wav").getState());
        assertEquals("1 / 2", text(audio, R.id.narration_index_and_count));
    }

    @Test
    public void gpsFixAndBeaconRangesChooseTheSpotShownInTheNearbyPanel() {
        View nearby = panel(R.id.nearby_spot_fragment);
        assertEquals("Castle gate", text(nearby, R.id.spot_name));
        assertEquals("Nächster Spot ", text(nearby, R.id.subtitle));
        // A fix at the gate's coordinates falls inside its fence, and the panel then reports the
        // target as reached.
        locate(51.20521, 9.06172, 5f);
        settle();
        assertEquals("Nächsten Spot erreicht", text(nearby, R.id.subtitle));

        click(nearby, R.id.skip_next_spot_button);
        assertEquals("Castle yard", text(nearby, R.id.spot_name));
        // The yard's fence is a polygon: a fix inside it reaches the yard.
        locate(51.2053, 9.0624, 5f);
        settle();
        assertEquals("Nächsten Spot erreicht", text(nearby, R.id.subtitle));
        click(nearby, R.id.skip_next_spot_button);
        assertEquals("Chapel", text(nearby, R.id.spot_name));
        assertEquals("Nächster Spot ", text(nearby, R.id.subtitle));
        // One sighting of the chapel's door beacon at -65 dBm (about 2 m) is enough, because the
        // chapel is the requested target.
        rangeChapelBeacon("2", -65);
        settle();
        assertEquals("Nächsten Spot erreicht", text(nearby, R.id.subtitle));
    }

    @Test
    public void notificationActionsControlPlaybackAndItsContentFollowsTheSpot() throws Exception {
        assertEquals("Castle gate", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Schloss Waldeck", notification().extras.getString(Notification.EXTRA_TEXT));
        // Before playback, the third action offers Play.
        assertEquals(Arrays.asList("Disable Music", "Rewind", "Play"), actionTitles(notification()));

        sendAction("Play");
        assertEquals(STARTED, player("gate-intro.wav").getState());
        // Once playing, the third action becomes Pause.
        assertEquals(Arrays.asList("Disable Music", "Rewind", "Pause"), actionTitles(notification()));
        sendAction("Disable Music");
        assertEquals(PAUSED, player("theme.wav").getState());
        assertEquals(Arrays.asList("Enable Music", "Rewind", "Pause"), actionTitles(notification()));
        sendAction("Enable Music");
        assertEquals(STARTED, player("theme.wav").getState());
        // Seeks the first narration, index 0, to 8000 ms through the service's client, the same
        // path the panels use.
        new TourServiceClient().seekTo(0, 8000);
        settle();
        assertEquals(8, player("gate-intro.wav").getCurrentPositionRaw() / 1000);
        sendAction("Rewind");
        assertEquals(0, player("gate-intro.wav").getCurrentPositionRaw() / 1000);
        sendAction("Pause");
        assertEquals(PAUSED, player("gate-intro.wav").getState());
        assertEquals(Arrays.asList("Disable Music", "Rewind", "Play"), actionTitles(notification()));

        new TourServiceClient().selectSpot("castle-yard");
        // Selecting another spot through the client changes the notification's content.
        settle();
        // The notification is posted again once the spot's image has loaded in the background.
        AppHost.idleUntil(() -> "Castle yard".equals(notification().extras.getString(Notification.EXTRA_TITLE)));
        // The notification's content intent carries the selected spot's id as an extra.
        assertEquals("castle-yard", shadowOf(notification().contentIntent).getSavedIntent()
                .getStringExtra(Spot.EXTRA_SPOT_ID));
    }
}
