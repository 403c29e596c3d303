package com.alnenex.apps.android.leogal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.alnenex.apps.android.leogal.data.NetworkMonitor;
import com.alnenex.apps.android.leogal.data.Result;
import com.alnenex.apps.android.leogal.data.TourRepository;
import com.alnenex.apps.android.leogal.persistence.local.FileStorage;
import com.alnenex.apps.android.leogal.tour.Tour;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

import tourserver.TourServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host gives the app that a device would have: the stand-in tour server with its sample data
 * (the app's base and image addresses pointed at it), media info for the host's MediaPlayer, and a
 * network.
 */
public final class AppHost {

    public static final String GUIDE_EMAIL = "guide@edersee.example";
    public static final String GUIDE_PASSWORD = "Waldeck-1908";
    public static final String SITE_CODE = "Edersee";
    public static final String PUBLIC_TOUR = "edersee-castle";
    public static final String PRIVATE_TOUR = "edersee-dam";

    private static TourServer server;

    private AppHost() {
    }

    /**
     * Starts the tour server once per JVM and points the app's base and image addresses at it; every
     * media file plays for ten seconds on the host's MediaPlayer. RxJava's thread pools start anew for
     * each test: the host drops an ended test's main-thread messages, so work of that test that waits
     * for one (the notification's image request) would otherwise hold a pool thread for good.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = TourServer.start(0, new File("stubs/tourserver/data"));
            System.setProperty("leogal.api.url", server.getUrl());
            System.setProperty("leogal.media.url", server.getUrl());
            System.setProperty("leogal.cdn.url", server.getUrl());
        }
        Schedulers.shutdown();
        Schedulers.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        return server.getUrl();
    }

    /**
     * Connects the device to Wi-Fi (or to a mobile network) and tells the app's network monitor,
     * registered as the login screen does.
     */
    public static void connect(boolean wifi) {
        Context context = RuntimeEnvironment.getApplication();
        new NetworkMonitor().register();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (work on Rx's background threads posts back to
     * it); fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs one request through a repository transformer, as a presenter does, and returns its
     * final result (the first one that is not empty or in progress).
     */
    public static <T, R> Result<R> last(T request, ObservableTransformer<T, Result<R>> transformer) {
        List<Result<R>> results = new ArrayList<>();
        Observable.just(request).compose(transformer).subscribe(results::add);
        idleUntil(() -> !results.isEmpty() && !results.get(results.size() - 1).isEmpty);
        return results.get(results.size() - 1);
    }

    /**
     * Downloads a tour from the server and stores it as the tour page does, through the app's own
     * repository; returns the stored tour.
     */
    public static Tour download(String tourId) {
        Result<Tour> last = last(tourId, new TourRepository(
                new com.alnenex.apps.android.leogal.persistence.local.TourRepository(), new FileStorage()).downloadTour());
        if (!last.hasValue) {
            throw new AssertionError("download failed: " + last.errorMessage + " " + last.errorResId);
        }
        return last.value;
    }
}
