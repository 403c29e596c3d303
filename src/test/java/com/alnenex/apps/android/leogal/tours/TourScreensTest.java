/*
 * Drives the tour manager and tour page activities under Robolectric against the tour server,
 * checking what a user sees rather than the data rules. setUp starts the app host online, clears
 * the current tour and stores a guide's credentials, so the account's server list is available
 * until a test logs out. When a test needs a stored tour, it downloads the public tour through
 * AppHost. Tests then open screens and use AppHost.idleUntil to wait for asynchronous work, such
 * as list loads, downloads and image requests, before asserting. The helpers open the tour page
 * and wait for it to load, trigger the update check and return its dialog, and read texts and row
 * names from views.
 */
package com.alnenex.apps.android.leogal.tours;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.TourActivity;
import com.alnenex.apps.android.leogal.adapter.presentation.ui.TourManagerActivity;
import com.alnenex.apps.android.leogal.data.CredentialStore;
import com.alnenex.apps.android.leogal.data.CurrentTour;
import com.alnenex.apps.android.leogal.data.TourParser;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.persistence.local.TourRepository;
import com.alnenex.apps.android.leogal.tour.Tour;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tour screens as a user goes through them, against the stand-in tour server: the tour manager's
 * list and search pages, and the tour page with download, update check, update and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class TourScreensTest {

    /**
     * The castle tour's media files on the tour server side. Downloaded files are compared with
     * these byte for byte.
     */
    private static final String MEDIA = "stubs/tourserver/data/media/edersee-castle/";

    /**
     * The public tour's download folder, checked after download, update and delete.
     */
    private File tourDir;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.connect(true);
        // Clears any tour a previous test left as current, because CurrentTour is one shared
        // instance.
        CurrentTour.getInstance().setCurrentTour(null);
        // Logged in as the guide, the manager's list also holds the tours the account has on the
        // server.
        CredentialStore.getInstance().saveCredentials(AppHost.GUIDE_EMAIL, AppHost.GUIDE_PASSWORD, "EDR-GUIDE");
        tourDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                AppHost.PUBLIC_TOUR);
    }

    /**
     * The stored castle tour must appear only once, even though it is both stored and on the
     * server list. Its row then opens the tour page with the stored tour's extras.
     */
    @Test
    public void tourListShowsStoredAndServerToursOnceAndOpensTheTourPage() {
        AppHost.download(AppHost.PUBLIC_TOUR);
        TourManagerActivity manager = Robolectric.buildActivity(TourManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.tours_recyclerview);
        // The list fills asynchronously, so the test waits for at least one row before reading the
        // adapter.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() > 0);

        // The stored castle tour is on the account's server list too; the dam tour only there.
        assertEquals(Arrays.asList("Schloss Waldeck", "Edersee dam"), rowNames(list));
        // Row 1 is the dam tour, known only from the server; its image must load and not fall back
        // to the no-image picture.
        assertImageLoaded(list.getChildAt(1).findViewById(R.id.tour_image));
        // Clicking the stored tour's row starts TourActivity with its id, name, spot count and the
        // downloaded flag set.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(TourActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppHost.PUBLIC_TOUR, intent.getStringExtra(Tour.EXTRA_TOUR_ID));
        assertEquals("Schloss Waldeck", intent.getStringExtra(Tour.EXTRA_TOUR_NAME));
        assertEquals(3, intent.getIntExtra(Tour.EXTRA_TOUR_SPOT_COUNT, 0));
        assertEquals(true, intent.getBooleanExtra(Tour.EXTRA_TOUR_DOWNLOADED, false));
    }

    /**
     * Opens the search tab and waits for the automatic site-code search to fill the results. It
     * then submits a query with no matches and checks that the empty-state view appears.
     */
    @Test
    public void searchBySiteCodeListsThePublicToursOrShowsTheEmptyState() {
        TourManagerActivity manager = Robolectric.buildActivity(TourManagerActivity.class).setup().get();
        ((TabLayout) manager.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView results = manager.findViewById(R.id.search_results_recyclerview);
        // The no_result view is a sibling of the results list, so it is found through the list's
        // parent.
        View noResult = ((View) results.getParent()).findViewById(R.id.no_result);

        // The search page submits the site code Edersee as soon as its menu shows.
        AppHost.idleUntil(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList("Schloss Waldeck"), rowNames(results));
        assertEquals(View.GONE, noResult.getVisibility());

        SearchView search = (SearchView) ((Toolbar) manager.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // The second argument submits the query at once, as a press of the search key would.
        search.setQuery("Nowhere", true);
        AppHost.idleUntil(() -> results.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, noResult.getVisibility());
    }

    /**
     * A page for a tour not yet stored shows the extras from pageIntent. After download, a new
     * page shows the stored tour, and since the two differ, the assertions can tell which source
     * was used.
     */
    @Test
    public void tourPageShowsTheSummaryOfATourNotStoredAndTheDetailsOfAStoredOne() {
        // Not stored yet: the description and the spot count 5 come from the intent, download is
        // offered and start stays invisible.
        TourActivity page = open(pageIntent()).get();
        assertEquals("From the list", text(page, R.id.description));
        assertEquals("5", text(page, R.id.spot_count));
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_button).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.start_button).getVisibility());
        assertImageLoaded(page.findViewById(R.id.tour_image));

        // A page opened after the download reads the stored tour: its own description and 3 spots,
        // start visible, download invisible and delete enabled.
        AppHost.download(AppHost.PUBLIC_TOUR);
        page = open(pageIntent()).get();
        assertEquals("A walk from the castle gate through the yard to the chapel.", text(page, R.id.description));
        assertEquals("3", text(page, R.id.spot_count));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.download_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.start_button).getVisibility());
        assertEquals(true, page.findViewById(R.id.delete_button).isEnabled());
    }

    /**
     * A TextWatcher records every text the progress view takes, so the first and last percentages
     * shown can be checked after the download ends.
     */
    @Test
    public void downloadOnTheTourPageShowsProgressThenStoresTheTourAndItsFiles() throws Exception {
        TourActivity page = open(pageIntent()).get();
        TextView progress = page.findViewById(R.id.progress);
        List<String> shown = new ArrayList<>();
        progress.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The progress view shows as soon as the click is handled and hides when the download
        // ends; the wait relies on it hiding.
        page.findViewById(R.id.download_button).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppHost.idleUntil(() -> progress.getVisibility() != View.VISIBLE);

        // The first text recorded is 0% and the last is 100%; values in between are not checked.
        assertEquals("0%", shown.get(0));
        assertEquals("100%", shown.get(shown.size() - 1));
        Tour stored = new TourRepository().findTour(AppHost.PUBLIC_TOUR);
        assertEquals("Schloss Waldeck", stored.getName());
        // The folder holds exactly the stored tour's files, and gate.png matches the source bytes.
        assertEquals(stored.getFileNames(), new HashSet<>(Arrays.asList(tourDir.list())));
        assertArrayEquals(Files.readAllBytes(Paths.get(MEDIA + "gate.png")), Files.readAllBytes(new File(tourDir, "gate.png").toPath()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.start_button).getVisibility());

        // Leaving the page tells the tour list which tour changed.
        List<String> changed = new ArrayList<>();
        // Subscribes before the page finishes and expects exactly one id afterwards, the public
        // tour's.
        TourState.getInstance().getTourIdSubject().subscribe(changed::add);
        page.finish();
        assertEquals(Collections.singletonList(AppHost.PUBLIC_TOUR), changed);
    }

    /**
     * First confirms that a freshly downloaded tour is up to date. It then stores an older version
     * with an older gate.png date, replaces gate.png's bytes and adds an orphan file. Finally it
     * checks that the update restores the server's bytes and dates and deletes the orphan.
     */
    @Test
    public void updateCheckFindsTheTourUpToDateThenAppliesTheServersNewerVersion() throws Exception {
        AppHost.download(AppHost.PUBLIC_TOUR);
        ActivityController<TourActivity> first = open(pageIntent());
        assertEquals(first.get().getString(R.string.tour_is_up_to_date_message), message(checkForUpdate(first.get())));
        // The first page is finished and destroyed so it cannot react while the store is changed
        // below.
        first.get().finish();
        first.destroy();

        // Stored now: an older tour whose gate.png is older too (with other bytes), and a file the tour no longer has.
        String json = new String(Files.readAllBytes(Paths.get("stubs/tourserver/data/tours/edersee-castle.json")), StandardCharsets.UTF_8);
        // replaceFirst lowers the tour's publish date, and replace lowers the timestamp of the
        // media titled Seen from the bridge, so both the tour and gate.png are older than on the
        // server.
        new TourRepository().saveTour(TourParser.parseTour(json.replaceFirst("1546300800", "1500000000")
                .replace("\"Seen from the bridge\", \"timestamp\": 1546300800", "\"Seen from the bridge\", \"timestamp\": 1500000000")));
        // The bytes of old differ from the source, so the byte comparison after the update shows
        // gate.png was downloaded again and not kept.
        Files.write(new File(tourDir, "gate.png").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        assertEquals(true, new File(tourDir, "old.wav").createNewFile());

        TourActivity page = open(pageIntent()).get();
        AlertDialog dialog = checkForUpdate(page);
        assertEquals(page.getString(R.string.update_available_message), message(dialog));
        // Accepting the dialog starts the update; the progress view hides when it is done.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> page.findViewById(R.id.progress).getVisibility() != View.VISIBLE);

        // The orphan is gone, gate.png equals the source again, and both the tour's and gate.png's
        // stored dates are the server's 1546300800.
        assertFalse(new File(tourDir, "old.wav").exists());
        assertArrayEquals(Files.readAllBytes(Paths.get(MEDIA + "gate.png")), Files.readAllBytes(new File(tourDir, "gate.png").toPath()));
        Tour stored = new TourRepository().findTour(AppHost.PUBLIC_TOUR);
        assertEquals(1546300800L, stored.getPublishedAt());
        assertEquals(Long.valueOf(1546300800L), stored.getLastPublishDates().get("gate.png"));
    }

    /**
     * Uses the logged-out list, which holds only stored public tours. After the one stored tour is
     * deleted, the list is empty and shows its no-result view.
     */
    @Test
    public void deletingATourRemovesItAndItsFilesAndTheListReloads() {
        // Logged out, the list holds the stored public tours only.
        CredentialStore.getInstance().logout(false);
        AppHost.download(AppHost.PUBLIC_TOUR);
        TourManagerActivity manager = Robolectric.buildActivity(TourManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.tours_recyclerview);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Schloss Waldeck"), rowNames(list));
        list.getChildAt(0).performClick();
        // Opens the tour page with the intent the row click started, so the page gets that row's
        // extras.
        TourActivity page = open(shadowOf(manager).getNextStartedActivity()).get();

        page.findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms the delete. The test waits for the page to finish before
        // checking the store and the folder.
        AppHost.idleUntil(page::isFinishing);

        assertNull(new TourRepository().findTour(AppHost.PUBLIC_TOUR));
        assertFalse(tourDir.exists());
        // The manager, still open, reloads its list after the delete and ends with no rows.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.no_result).getVisibility());
    }

    /**
     * The extras a list row gives for the castle tour, with a name, description and spot count that
     * differ from the stored tour's.
     */
    private static Intent pageIntent() {
        // The name Castle, the description From the list and the 5 spots differ from the stored
        // tour's Schloss Waldeck, its long description and 3 spots.
        return new Intent(RuntimeEnvironment.getApplication(), TourActivity.class)
                .putExtra(Tour.EXTRA_TOUR_ID, AppHost.PUBLIC_TOUR)
                .putExtra(Tour.EXTRA_TOUR_NAME, "Castle")
                .putExtra(Tour.EXTRA_TOUR_DESCRIPTION, "From the list")
                .putExtra(Tour.EXTRA_TOUR_SPOT_COUNT, 5)
                .putExtra(Tour.EXTRA_TOUR_DIRECTORY, AppHost.PUBLIC_TOUR)
                .putExtra(Tour.EXTRA_TOUR_IMAGE, "cover.png")
                .putExtra(Tour.EXTRA_TOUR_VISIBILITY, "all");
    }

    /**
     * Opens the tour page and waits until it has loaded (its progress line hidden again).
     */
    private static ActivityController<TourActivity> open(Intent intent) {
        // setup takes the activity through create, start and resume. The wait for the progress
        // view to hide covers the asynchronous load of the page's content.
        ActivityController<TourActivity> controller = Robolectric.buildActivity(TourActivity.class, intent).setup();
        AppHost.idleUntil(() -> controller.get().findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return controller;
    }

    private static AlertDialog checkForUpdate(TourActivity page) {
        // Remembers the latest dialog so the wait below ends only when the update check has shown
        // a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        ((NavigationView) page.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_check_update, 0);
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Waits for the image view's picture and asserts that it was loaded, not the one shown when
     * the request fails.
     */
    private static void assertImageLoaded(ImageView image) {
        AppHost.idleUntil(() -> image.getDrawable() != null);
        // A failed load would show a drawable created from ic_no_image, so a different resource id
        // means the picture was loaded.
        assertNotEquals(R.drawable.ic_no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static String text(TourActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out and returns the tour names its rows show.
     */
    private static List<String> rowNames(RecyclerView list) {
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // in a 1000 by 2000 area before its children are read. Only rows that fit in that area are
        // counted.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tour_name)).getText().toString());
        }
        return names;
    }
}
