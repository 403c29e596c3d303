/*
 * Builds a circle geofence for each spot with one point and a polygon for each spot with three or
 * more; a two-point spot gets no fence and can only be found by beacons. onRouteChanged subscribes
 * once to TourState's location and beacon subjects on the given looper, then starts or stops each
 * source to suit the requested spot. stop cancels both subscriptions and both sources. With no
 * spot requested, each source records when it last decided, so that GPS yields to recent beacon
 * rounds unless its fix is more precise.
 */
package com.alnenex.apps.android.leogal.location;

import android.location.Location;
import android.os.Looper;
import android.util.Pair;

import io.reactivex.disposables.CompositeDisposable;

import com.google.android.gms.maps.model.LatLng;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.track.TrackRenderer;
import com.alnenex.apps.android.leogal.tour.CircleGeofence;
import com.alnenex.apps.android.leogal.tour.Geofence;
import com.alnenex.apps.android.leogal.tour.GeoPoint;
import com.alnenex.apps.android.leogal.tour.Measurement;
import com.alnenex.apps.android.leogal.tour.PolygonGeofence;
import com.alnenex.apps.android.leogal.tour.Spot;
import com.alnenex.apps.android.leogal.tour.Tour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chooses the active spot from GPS fixes and beacon ranges and publishes it on the located-spot
 * subject. A spot requested through onRouteChanged narrows both sources to that spot.
 */
public class RouteTracker implements TrackRenderer {
    private final Tour tour;
    private final Looper looper;
    private BeaconScanner beaconScanner;
    private LocationTracker locationTracker;
    private Map<Spot, Geofence> routeCandidates = new HashMap<>();
    /**
     * Wall-clock milliseconds of the last handled GPS fix and the last beacon round; GPS defers to
     * beacons for 20 s after a round.
     */
    private long lastFixTime = 0;
    private long lastBeaconTime = 0;
    /**
     * onRouteChanged and stop clear this, so the next matching fix or beacon publishes the spot
     * again even if it hasn't changed.
     */
    private volatile Spot activeRoute;
    private Spot requestedRoute;
    /**
     * Beacon candidate waiting for a second consecutive win; it is reset when the nearest beacon
     * isn't clearly closer than the active spot's.
     */
    private Spot pendingRoute;
    /**
     * Metres to the last nearest beacon. A GPS fix whose accuracy radius is smaller overrides
     * recent beacons, and the high start value lets GPS win until beacons report.
     */
    private double accuracyThreshold = 999f;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Comparator<Measurement> distanceOrder = new DistanceComparator();
    private boolean running = false;

    public RouteTracker(Tour tour, Looper looper) {
        this.tour = tour;
        this.looper = looper;
        // Each source exists only when the tour has data for it, so either field may stay null and
        // every later use checks for that.
        if (tour.hasBeaconRefs()) {
            beaconScanner = new BeaconScanner(tour.getBeaconIds());
        }
        if (tour.hasPoints()) {
            locationTracker = new LocationTracker();
            for (Spot spot : tour.getSpots()) {
                if (spot.getPoints().size() == 1) {
                    GeoPoint point = spot.getPoints().get(0);
                    routeCandidates.put(spot, new CircleGeofence(point.getLatitude(), point.getLongitude(), point.getRadius(), spot));
                } else if (spot.getPoints().size() >= 3) {
                    List<LatLng> points = new ArrayList<>();
                    for (GeoPoint point : spot.getPoints()) {
                        points.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    }
                    routeCandidates.put(spot, new PolygonGeofence(points, spot));
                }
            }
        }
    }

    private void clearActiveRoute() {
        activeRoute = null;
    }

    private void setActiveRoute(Spot route, String source) {
        activeRoute = route;
        TourState.getInstance().getLocatedSpotSubject().onNext(route);
    }

    // A beacon-based switch needs the same spot reported twice in a row.
    private void selectRoute(Spot route, String source) {
        // Example: rounds with nearest spot A, then A again, activate A on the second round.
        // Rounds A, B, A leave A pending after the third and need a fourth A.
        if (pendingRoute != null && pendingRoute.equals(route)) {
            setActiveRoute(route, source);
        } else {
            pendingRoute = route;
        }
    }

    private void unsubscribeUpdates() {
        disposables.clear();
    }

    private void subscribeUpdates() {
        disposables.add(TourState.getInstance().getLocationSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(looper))
                .subscribe(location -> {
                    Spot targetRoute;
                    // With no requested spot, the first fence containing the fix wins, so HashMap
                    // iteration order decides between overlapping fences.
                    if (requestedRoute == null) {
                        lastFixTime = System.currentTimeMillis();
                        // GPS is used when beacons are stale or the fix is more precise than the last beacon.
                        if (lastFixTime - lastBeaconTime > 20000 || location.getAccuracy() < accuracyThreshold) {
                            for (Geofence fence : routeCandidates.values()) {
                                if (fence.isInside(location)) {
                                    targetRoute = fence.getSpot();
                                    if (!targetRoute.equals(activeRoute)) {
                                        setActiveRoute(targetRoute, "GPS");
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // With a spot requested, only its own fence is checked, so a spot without
                        // a fence can only be activated by beacons.
                        Geofence fence = routeCandidates.get(requestedRoute);
                        if (fence != null && fence.isInside(location)) {
                            targetRoute = fence.getSpot();
                            if (!targetRoute.equals(activeRoute)) {
                                setActiveRoute(targetRoute, "GPS");
                            }
                        }
                    }
                }));
        disposables.add(TourState.getInstance().getBeaconsSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(looper))
                .subscribe(beacons -> {
                    // With a spot requested, any of its beacons within three times its range (6 m
                    // for a 2 m range) activates it at once, without two-round confirmation or any
                    // timestamp update.
                    if (requestedRoute != null) {
                        for (Measurement m : beacons) {
                            Pair<Spot, Double> range = tour.getBeaconRange(m.getBeaconId());
                            if (range != null && range.first != null && requestedRoute.equals(range.first) &&
                                    !range.first.equals(activeRoute) && m.getDistance() <= range.second * 3) {
                                setActiveRoute(requestedRoute, "Beacon");
                                return;
                            }
                        }
                        return;
                    }
                    lastBeaconTime = System.currentTimeMillis();
                    // Sorts the emitted list in place, nearest first. The list is never empty,
                    // because BeaconRangeListener doesn't publish empty rounds.
                    Collections.sort(beacons, distanceOrder);
                    double minDistance = beacons.get(0).getDistance();
                    double distanceToActiveRoute = 0;
                    // Finds the nearest beacon that belongs to the active spot; a result of 0
                    // means none was in this round.
                    for (Measurement beacon : beacons) {
                        Spot route = tour.getSpotForBeacon(beacon.getBeaconId());
                        if (activeRoute != null && activeRoute.equals(route)) {
                            distanceToActiveRoute = beacon.getDistance();
                            break;
                        }
                    }
                    double relativeDistanceToActiveRoute = 0;
                    // A ratio below 1 means another beacon is nearer than the active spot's own.
                    // For example, 1.5 m against 3 m gives 0.5, enough to switch, while 2.7 m
                    // against 3 m gives 0.9, which is not.
                    if (distanceToActiveRoute > 0 && minDistance > 0) {
                        relativeDistanceToActiveRoute = minDistance / distanceToActiveRoute;
                    }
                    Measurement beacon = beacons.get(0);
                    Pair<Spot, Double> range = tour.getBeaconRange(beacon.getBeaconId());
                    if (range != null && range.first != null) {
                        Spot route = range.first;
                        // The nearest distance becomes the accuracy a GPS fix must beat. The
                        // beacon's measurement timestamp replaces the wall-clock time set above.
                        accuracyThreshold = beacon.getDistance();
                        lastBeaconTime = beacon.getTimestamp();
                        if (!route.equals(activeRoute)) {
                            // The beacon is in range unless the nearest distance is positive and
                            // exceeds three times the spot's range; a range of 2 m accepts up to 6
                            // m, and a null range accepts any distance.
                            boolean withinRange = !(minDistance > 0) || range.second == null || !(minDistance > range.second * 3);
                            if (withinRange) {
                                // Switch only when the nearest beacon is clearly closer than the active spot's one.
                                if (relativeDistanceToActiveRoute == 0 || relativeDistanceToActiveRoute <= 0.75) {
                                    selectRoute(route, "Beacon");
                                } else {
                                    // A close call resets confirmation, so the next winner starts
                                    // its two-round count over.
                                    pendingRoute = null;
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    public void onRouteChanged(Spot route) {
        // Clearing here lets the next match republish the spot, even when it is the spot that was
        // active before.
        clearActiveRoute();
        requestedRoute = route;
        // The subscriptions are made once and survive route changes; only stop removes them.
        if (!running) {
            running = true;
            subscribeUpdates();
        }
        // A null route means no spot is requested, so both sources run. Otherwise a source runs
        // only when the spot has that kind of data: a fence, or beacons.
        if (locationTracker != null) {
            if (route == null || routeCandidates.containsKey(route)) {
                locationTracker.start();
            } else {
                locationTracker.stop();
            }
        }
        if (beaconScanner != null) {
            if (route == null || route.hasBeaconRefs()) {
                beaconScanner.startScanning();
            } else {
                beaconScanner.stopScanning();
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void stop() {
        // The active spot is cleared even when not running, but nothing is published on the
        // located-spot subject to announce it.
        clearActiveRoute();
        if (running) {
            running = false;
            unsubscribeUpdates();
            if (locationTracker != null) {
                locationTracker.stop();
            }
            if (beaconScanner != null) {
                beaconScanner.stopScanning();
            }
        }
    }

    private static final class DistanceComparator implements Comparator<Measurement>
    {
        @Override
        public int compare(Measurement left, Measurement right)
        {
            // Ascending order, so index 0 after sorting holds the nearest beacon.
            return Double.compare(left.getDistance(), right.getDistance());
        }
    }

}
