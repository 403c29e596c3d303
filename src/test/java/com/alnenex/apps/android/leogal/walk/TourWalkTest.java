/*
 * Walks a downloaded tour under Robolectric, from the tour page's start button through the spot
 * screen, the spot list and the map. setUp downloads the public tour and reports Bluetooth LE as
 * present; each test then either sets the current tour itself or lets the tour page load it. The
 * screens reach the tour service through started intents. serviceCodes drains those intents and
 * records their message codes and spot ids. When asked, it also passes them to one TourService
 * instance created on first use, whose replies the screens then show. Assertions check the codes,
 * the activities started and their results, dialogs, toasts, and the map's shapes and markers.
 */
package com.alnenex.apps.android.leogal.walk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.ImageActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.MapActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.SpotActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.SpotImageViewPagerFragment;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.SpotListActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.SpotViewPagerFragment;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.TourActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.VideoActivity;
import com.alnenex.apps.android.leogal.adapter.service.TourService;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.PlayerEvent;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walking a downloaded tour: starting it from the tour page, the spot screen, the spot list and the
 * map, each reaching the tour service through its client.
 */
@RunWith(RobolectricTestRunner.class)
public class TourWalkTest {

    /**
     * The application whose started services, system services and string resources the tests read.
     */
    private Application app;
    private Tour tour;
    /**
     * Created from the first intent passed on and destroyed in tearDown; every later intent goes
     * to this same instance.
     */
    private ServiceController<TourService> service;
    /**
     * Incremented for each intent passed on, so each onStartCommand call gets its own start id, as
     * the system gives.
     */
    private int startId;
    /** The service intents seen so far, as the client sent them. */
    private final List<Intent> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        AppHost.connect(true);
        // The downloaded public tour, kept for tests that set it as current and compare spot texts
        // with it.
        tour = AppHost.download(AppHost.PUBLIC_TOUR);
        // Cleared so each test decides whether its screens start with a current tour.
        CurrentTour.getInstance().setCurrentTour(null);
        // A device with Bluetooth LE, as the beacon library requires.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        // Destroys the service only if a test passed an intent to it, then clears the shared
        // current tour for the next test.
        if (service != null) {
            service.destroy();
        }
        CurrentTour.getInstance().setCurrentTour(null);
    }

    /**
     * Collects the intents the client started the service with, returns their codes, and, when
     * run, hands them to the service as the system would.
     */
    private List<Integer> serviceCodes(boolean run) {
        // Drains every service start recorded since the last call, so each call sees only newly
        // sent intents; an intent without a code reads as -1.
        List<Integer> codes = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(TourService.class.getName(), intent.getComponent().getClassName());
            sent.add(intent);
            codes.add(intent.getIntExtra(TourService.MESSAGE_CODE_EXTRA, -1));
            if (run) {
                // The first intent creates the service; that instance then handles it and every
                // later one.
                if (service == null) {
                    service = Robolectric.buildService(TourService.class, intent).create();
                }
                service.get().onStartCommand(intent, 0, ++startId);
            }
        }
        return codes;
    }

    /** The spot id sent with the last intent of the given code. */
    private String sentSpot(int code) {
        // Scans all intents recorded so far, not only the latest batch; returns null if none
        // carried the code.
        String id = null;
        for (Intent intent : sent) {
            if (intent.getIntExtra(TourService.MESSAGE_CODE_EXTRA, -1) == code) {
                id = intent.getStringExtra(TourService.SPOT_ID_EXTRA);
            }
        }
        return id;
    }

    private static String lastDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet; otherwise the text of the latest
        // dialog's standard message view.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so posted UI work finishes before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- 10: starting the tour from the tour page

    private TourActivity openTourPage() {
        // Only the tour id is given. The page loads the stored tour and sets it as current, which
        // the wait below detects.
        Intent intent = new Intent(app, TourActivity.class).putExtra(Tour.EXTRA_TOUR_ID, AppHost.PUBLIC_TOUR);
        TourActivity activity = Robolectric.buildActivity(TourActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> CurrentTour.getInstance().getCurrentTour() != null);
        return activity;
    }

    private void setDevice(boolean bluetooth, boolean gps) {
        // Both settings go through shadows, and the page reads them as set here.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    private static void clickStart(TourActivity activity) {
        // Each click is followed by idling, so permission requests, system requests and dialogs
        // are in place before the test answers them.
        activity.findViewById(R.id.start_button).performClick();
        idle();
    }

    @Test
    public void startOpensSpotScreenAndService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setDevice(true, true);
        TourActivity activity = openTourPage();

        clickStart(activity);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(SpotActivity.class, next).setup();
        // The public tour's first spot becomes the next spot; the screen asks for the current spot.
        List<Integer> codes = serviceCodes(false);
        // The code list is the failure message, so a failure shows what was actually sent.
        assertTrue(codes.toString(), codes.contains(50) && codes.contains(30));
        assertEquals("castle-gate", sentSpot(50));
    }

    /**
     * Follows one start button through each refusal in turn: denied permissions, Bluetooth left
     * off, GPS left off, then both turned on. Each refusal ends in a dialog. Each later click goes
     * through the earlier checks again, which is why the Bluetooth request has to be answered once
     * more before GPS.
     */
    @Test
    public void startChecksPermissionBluetoothAndLocationSettings() {
        // Both stay off in the shadows for the whole test, so the page only sees the result codes
        // handed back below.
        setDevice(false, false);
        TourActivity activity = openTourPage();
        ShadowActivity shadow = shadowOf(activity);
        String location = app.getString(R.string.error_location_permission_not_granted);
        String bluetooth = app.getString(R.string.error_bluetooth_not_enabled);
        String gps = app.getString(R.string.error_gps_not_enabled);

        // Permission denied.
        clickStart(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The denial is given for both requested permissions, matching the shape of the system's
        // answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(location, lastDialogMessage());

        // Granted, but Bluetooth stays off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        clickStart(activity);
        // With permission granted, the page asks the system to enable Bluetooth. Cancelling
        // returns RESULT_CANCELED, and the Bluetooth error follows.
        ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadow.receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(bluetooth, lastDialogMessage());

        // Bluetooth switched on by the user, GPS stays off.
        clickStart(activity);
        // Bluetooth is accepted. The GPS question arrives as an intent sender request, and
        // cancelling it gives the GPS error and opens the location settings screen.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(gps, lastDialogMessage());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadow.getNextStartedActivity().getAction());

        // Both switched on through the system's screens: the tour starts.
        clickStart(activity);
        // Answering both requests with OK is enough: SpotActivity starts even though the shadows
        // still report both switched off.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        idle();
        assertEquals(SpotActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    // ---- 11: the spot screen

    /** The views of the pager pages that exist now (fragments of the given kind), in the order they were made. */
    private static List<View> pages(FragmentActivity activity, Class<?> kind) {
        // Pages the pager has not created yet are missing, so the list can be shorter than the
        // adapter's count.
        List<View> views = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                views.add(fragment.getView());
            }
        }
        return views;
    }

    /**
     * Walks the spot screen from start to exit. The service's current spot is shown with two media
     * pages, each opening its viewer. The drawer opens the list, the map, a toast and the music
     * switch. A spot returned by the list is then shown, and leaving needs confirming before the
     * service is told to stop.
     */
    @Test
    public void spotScreenShowsMediaOpensViewersListAndMapAndLeaves() {
        CurrentTour.getInstance().setCurrentTour(tour);
        ActivityController<SpotActivity> controller = Robolectric.buildActivity(SpotActivity.class).setup();
        SpotActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        TextView title = activity.findViewById(R.id.media_title);
        TextView description = activity.findViewById(R.id.description);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The service publishes the current spot (the start spot) and the screen shows its media.
        serviceCodes(true);
        // The wait ends when the title shows the gate's first media, The gate.
        AppHost.idleUntil(() -> "The gate".contentEquals(title.getText()));
        assertEquals("Seen from the bridge", description.getText().toString());
        // Two pages, one for gate.png and one for gate.mp4.
        assertEquals(2, pager.getAdapter().getCount());

        // Moving to page 1 switches the title and description to the film's.
        pager.setCurrentItem(1);
        idle();
        assertEquals("Opening the gate", title.getText().toString());
        assertEquals("A short film", description.getText().toString());

        // Page 0 holds the image and opens ImageActivity with a path ending in gate.png. Page 1
        // has a play button that opens VideoActivity with gate.mp4.
        List<View> media = pages(activity, SpotImageViewPagerFragment.class);
        media.get(0).findViewById(R.id.imageview).performClick();
        Intent image = shadow.getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra(ImageActivity.imageUrlExtra).endsWith("/gate.png"));
        media.get(1).findViewById(R.id.play_button).performClick();
        Intent video = shadow.getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra(VideoActivity.EXTRA_VIDEO_URL).endsWith("/gate.mp4"));

        ImageActivity imageScreen = Robolectric.buildActivity(ImageActivity.class, image).setup().get();
        // The close buttons finish the image and video viewers.
        imageScreen.findViewById(R.id.close_button).performClick();
        assertTrue(imageScreen.isFinishing());
        // Setting up the video screen sends code 70; it is found among the intents handed on
        // below.
        VideoActivity videoScreen = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        // The narration is stopped before the video plays.
        assertTrue(serviceCodes(true).contains(70));
        videoScreen.findViewById(R.id.close_button).performClick();
        assertTrue(videoScreen.isFinishing());

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The spot list and the map are started for a result with the same request code, so one
        // result path serves both; the list gets the current spot's id.
        drawer.getMenu().performIdentifierAction(R.id.nav_spots, 0);
        ShadowActivity.IntentForResult list = shadow.getNextStartedActivityForResult();
        assertEquals(SpotListActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals("castle-gate", list.intent.getStringExtra(Spot.EXTRA_SPOT_ID));
        drawer.getMenu().performIdentifierAction(R.id.nav_map, 0);
        ShadowActivity.IntentForResult map = shadow.getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
        assertEquals(list.requestCode, map.requestCode);
        // The quiz item only shows a toast.
        drawer.getMenu().performIdentifierAction(R.id.nav_quiz, 0);
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        // The music switch starts on, as the music does: the first tap turns it off.
        SwitchCompat music = (SwitchCompat) drawer.getMenu().findItem(R.id.nav_enable_music).getActionView();
        assertTrue(music.isChecked());
        // Two taps send two codes, 160 for the first tap and 150 for the second, and the service
        // receives both.
        music.performClick();
        music.performClick();
        assertEquals("[160, 150]", serviceCodes(true).toString());

        // A spot chosen in the list comes back and is shown.
        shadow.receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra(Spot.EXTRA_SPOT_ID, "castle-yard"));
        idle();
        assertEquals("The yard", title.getText().toString());

        // Leaving asks first; only OK leaves, and the service is told to stop.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Code 20 is checked after the controller takes the activity through pause, stop and
        // destroy. The final wait checks that the service then stops itself.
        controller.pause().stop().destroy();
        assertTrue(serviceCodes(true).contains(20));
        AppHost.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Checks that a new intent with a known spot id switches the screen and sends code 40 with
     * that id, and that an unknown id sends nothing. Also checks that recreation keeps the shown
     * spot and that a saved state with an unknown spot is tolerated.
     */
    @Test
    public void spotScreenFollowsNotificationAndKeepsSpotWhenRecreated() {
        CurrentTour.getInstance().setCurrentTour(tour);
        ActivityController<SpotActivity> controller = Robolectric.buildActivity(SpotActivity.class).setup();
        TextView title = controller.get().findViewById(R.id.media_title);
        TextView description = controller.get().findViewById(R.id.description);
        serviceCodes(true);
        AppHost.idleUntil(() -> "The gate".contentEquals(title.getText()));

        // The notification opens a spot: the screen shows it and tells the service. Unknown ids are ignored.
        controller.newIntent(new Intent().putExtra(Spot.EXTRA_SPOT_ID, "nowhere"));
        assertEquals("[]", serviceCodes(true).toString());
        controller.newIntent(new Intent().putExtra(Spot.EXTRA_SPOT_ID, "castle-chapel"));
        assertEquals("[40]", serviceCodes(true).toString());
        assertEquals("castle-chapel", sentSpot(40));
        idle();
        // The chapel has no media: no title, and the spot's text in place of a description.
        assertEquals("", title.getText().toString());
        // The expected description is the chapel spot's text, read from the downloaded tour.
        assertEquals(tour.getSpotById("castle-chapel").getText(), description.getText().toString());

        // Recreated, the screen shows the same spot and does not make the first spot the next one again.
        controller.recreate();
        // After recreation no next-spot code 50 is sent, and the toolbar title still names the
        // chapel.
        assertFalse(serviceCodes(true).contains(50));
        CollapsingToolbarLayout toolbar = controller.get().findViewById(R.id.collapsing_toolbar);
        assertEquals("Chapel", toolbar.getTitle().toString());
        // Restored with a spot this tour does not have, the screen still opens.
        Bundle saved = new Bundle();
        saved.putString(Spot.EXTRA_SPOT_ID, "nowhere");
        // A saved state naming an unknown spot still lets the screen set up without finishing.
        assertFalse(Robolectric.buildActivity(SpotActivity.class).setup(saved).get().isFinishing());
    }

    // ---- 12: the spot list and its sheet

    @Test
    public void spotListSheetSetsNextSpotOrOpensIt() {
        // Opens the list with the tour as current. Tapping row 1 shows a sheet whose set-next
        // button sends 50 with castle-yard and dismisses the sheet. Tapping row 2 and then open
        // sends 40, and the list finishes with the chapel as its result.
        CurrentTour.getInstance().setCurrentTour(tour);
        SpotListActivity activity = Robolectric.buildActivity(SpotListActivity.class).setup().get();
        // Lets the adapter fill and lay out before it is read: three rows, one per spot.
        idle();
        RecyclerView list = activity.findViewById(R.id.spots_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Remembers the current player event so the wait ends on the next one published.
        PlayerEvent before = TourState.getInstance().getEventSubject().getValue();
        sheet.findViewById(R.id.set_next_spot_button).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("[50]", serviceCodes(true).toString());
        assertEquals("castle-yard", sentSpot(50));
        // The tour player makes it the next spot ("next spot" event); the list stays open.
        AppHost.idleUntil(() -> TourState.getInstance().getEventSubject().getValue() != before);
        PlayerEvent next = TourState.getInstance().getEventSubject().getValue();
        assertEquals(1, next.type);
        // The event's track is the spot that was set, castle-yard.
        assertEquals("castle-yard", next.track.getId());
        assertFalse(activity.isFinishing());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_spot_button).performClick();
        assertEquals("[40]", serviceCodes(true).toString());
        // The service selects the spot and publishes it; the list returns it and closes.
        AppHost.idleUntil(activity::isFinishing);
        // The result is RESULT_OK with the chapel's id, the spot chosen in the sheet.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("castle-chapel", shadowOf(activity).getResultIntent().getStringExtra(Spot.EXTRA_SPOT_ID));
    }

    // ---- 13: the map

    private static Marker marker(GoogleMap map, String spotId) {
        // Matches markers by their tag, the spot id. A missing marker fails the test with the id
        // in the message.
        for (Marker marker : map.getMarkers()) {
            if (spotId.equals(marker.getTag())) {
                return marker;
            }
        }
        throw new AssertionError("no marker for " + spotId);
    }

    /**
     * Draws the spots, then checks how a marker tap, the next button and a spot card's sheet move
     * the selection. Highlighting is read from stroke colours and marker z-index: the selected
     * spot gets the selected colour and z-index 1, the others the plain colour and 0.
     */
    @Test
    public void mapDrawsSpotsFollowsMarkerTapsAndOpensSheet() {
        CurrentTour.getInstance().setCurrentTour(tour);
        // The map opens on castle-gate, so the gate starts selected.
        Intent intent = new Intent(app, MapActivity.class).putExtra(Spot.EXTRA_SPOT_ID, "castle-gate");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(m -> ready[0] = m);
        idle();
        GoogleMap map = ready[0];
        // The two stroke colours, resolved from resources, to compare with the colours on the
        // shapes.
        int plain = activity.getResources().getColor(R.color.mapStrokeColor);
        int selected = activity.getResources().getColor(R.color.mapStrokeColorSelected);

        // The gate (one point) is a circle, the yard (four points) a polygon; the chapel has no location.
        assertEquals(1, map.getCircles().size());
        assertEquals(1, map.getPolygons().size());
        assertEquals(2, map.getMarkers().size());
        assertEquals("castle-gate", map.getCircles().get(0).getTag());
        assertEquals(selected, map.getCircles().get(0).getStrokeColor());
        assertEquals(plain, map.getPolygons().get(0).getStrokeColor());
        assertEquals(1f, marker(map, "castle-gate").getZIndex(), 0f);

        // clickMarker returns true, meaning the tap was handled. The pager moves to index 1 and
        // the counter shows 2, one more than the index.
        assertTrue(map.clickMarker(marker(map, "castle-yard")));
        idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", ((TextView) activity.findViewById(R.id.spot_count_current)).getText().toString());
        assertEquals(plain, map.getCircles().get(0).getStrokeColor());
        assertEquals(selected, map.getPolygons().get(0).getStrokeColor());
        assertEquals(0f, marker(map, "castle-gate").getZIndex(), 0f);
        assertEquals(1f, marker(map, "castle-yard").getZIndex(), 0f);

        // The next button moves to the chapel, which has nothing to highlight.
        activity.findViewById(R.id.next_spot_button).performClick();
        // Page 2 is the chapel, which has no shape to highlight. A toast says so, the yard polygon
        // goes back to plain, and next is disabled on the last page.
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("No Location for this Spot available", ShadowToast.getTextOfLatestToast());
        assertEquals(plain, map.getPolygons().get(0).getStrokeColor());
        assertFalse(activity.findViewById(R.id.next_spot_button).isEnabled());

        // The chapel's page is picked by the name it shows instead of by its place in the list
        // from pages().
        View chapel = null;
        for (View page : pages(activity, SpotViewPagerFragment.class)) {
            if ("Chapel".contentEquals(((TextView) page.findViewById(R.id.spot_name)).getText())) {
                chapel = page;
            }
        }
        // Tapping the chapel card opens the sheet, and set-next sends 50 with the chapel. A second
        // tap followed by open sends 40, and the map then finishes with the chapel's id as its
        // result, as the spot list does.
        chapel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_next_spot_button).performClick();
        assertEquals("[50]", serviceCodes(true).toString());
        assertEquals("castle-chapel", sentSpot(50));
        chapel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_spot_button).performClick();
        assertEquals("[40]", serviceCodes(true).toString());
        AppHost.idleUntil(activity::isFinishing);
        assertEquals("castle-chapel", shadowOf(activity).getResultIntent().getStringExtra(Spot.EXTRA_SPOT_ID));
    }
}
