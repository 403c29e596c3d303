/*
 * Drives the app's TourRepository through AppHost.last for listing public tours, downloading a
 * tour and fetching a tour's updates, then checks the error of the final Result. Each test starts
 * the host server and a Wi-Fi connection before it changes the network or the input. The local
 * store is kept in a field so that a test can check a failed download left nothing stored.
 */
package com.alnenex.apps.android.leogal.entry;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alnenex.apps.android.leogal.AppHost;
import com.alnenex.apps.android.leogal.R;
import com.alnenex.apps.android.leogal.data.Result;
import com.alnenex.apps.android.leogal.data.TourRepository;
import com.alnenex.apps.android.leogal.persistence.local.FileStorage;
import com.alnenex.apps.android.leogal.tour.Tour;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the repository's API calls report no network, server errors and a tour the server does not
 * have.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorPathsTest {

    /**
     * An id that the sample server data lacks.
     */
    private static final String MISSING_TOUR = "no-such-tour";

    private TourRepository repository;
    private com.alnenex.apps.android.leogal.persistence.local.TourRepository store;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.connect(true);
        store = new com.alnenex.apps.android.leogal.persistence.local.TourRepository();
        repository = new TourRepository(store, new FileStorage());
    }

    @Test
    public void noNetworkNamesWifiOnlyWhenItIsSet() {
        // A mobile connection with the Wi-Fi-only preference at its default counts as no network,
        // so each error names Wi-Fi.
        AppHost.connect(false);
        // fetchTourUpdates takes a Tour rather than an id, so a minimal tour is built locally.
        Tour tour = tour(AppHost.PUBLIC_TOUR);
        assertEquals(R.string.error_no_wifi_available, AppHost.last(AppHost.SITE_CODE, repository.listPublicTours()).errorResId);
        assertEquals(R.string.error_no_wifi_available, AppHost.last(AppHost.PUBLIC_TOUR, repository.downloadTour()).errorResId);
        assertEquals(R.string.error_no_wifi_available, AppHost.last(tour, repository.fetchTourUpdates()).errorResId);

        Context context = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the preference is written before the next request reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_key_wifi_only), false).commit();
        // With no active network at all and Wi-Fi-only off, the message becomes the general
        // no-network one.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the connectivity broadcast to the monitor registered by AppHost.connect
        // before the repository is asked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.string.error_no_network_available, AppHost.last(AppHost.SITE_CODE, repository.listPublicTours()).errorResId);
        assertEquals(R.string.error_no_network_available, AppHost.last(AppHost.PUBLIC_TOUR, repository.downloadTour()).errorResId);
        assertEquals(R.string.error_no_network_available, AppHost.last(tour, repository.fetchTourUpdates()).errorResId);
    }

    @Test
    public void serverErrorsAskToTryLater() {
        // The server answers an empty code or tour id with 404.
        assertEquals(R.string.error_try_later, AppHost.last("", repository.listPublicTours()).errorResId);
        assertEquals(R.string.error_try_later, AppHost.last("", repository.downloadTour()).errorResId);
        assertEquals(R.string.error_try_later, AppHost.last(tour(""), repository.fetchTourUpdates()).errorResId);
    }

    @Test
    public void tourTheServerDoesNotHave() {
        assertEquals(R.string.error_try_later, AppHost.last(tour(MISSING_TOUR), repository.fetchTourUpdates()).errorResId);

        // A refused download reports a message text that names the id instead of a resource id,
        // and the store must get no entry.
        Result<Tour> download = AppHost.last(MISSING_TOUR, repository.downloadTour());
        assertEquals("Tour not found: " + MISSING_TOUR, download.errorMessage);
        assertNull(store.findTour(MISSING_TOUR));
    }

    private static Tour tour(String id) {
        // Only the id comes from the caller, used in two positions; the two empty lists give a
        // tour with no content.
        return new Tour(id, 1L, "Tour", "", id, "cover.png", "all", 0L, false, new ArrayList<>(), new ArrayList<>());
    }
}
