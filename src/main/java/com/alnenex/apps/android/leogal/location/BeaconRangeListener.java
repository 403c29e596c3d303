/*
 * Turns AltBeacon ranging callbacks into Measurement lists on TourState's beacons subject. Each
 * beacon is keyed by its three identifiers joined with underscores. It is kept only if its
 * distance estimate is positive and the key is in the owning scanner's tracked set. All beacons
 * kept from one callback share a single timestamp.
 */
package com.alnenex.apps.android.leogal.location;

import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.tour.Measurement;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

class BeaconRangeListener implements RangeNotifier {
    final BeaconScanner scanner;

    BeaconRangeListener(BeaconScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        List<Measurement> measurements = new LinkedList<>();
        long timestamp = System.currentTimeMillis();
        for (Beacon beacon : collection) {
            if (beacon.getDistance() > 0.0) {
                String id = beacon.getId1().toString() + "_" + beacon.getId2().toString() + "_"
                        + beacon.getId3().toString();
                if (scanner.trackedIds.contains(id)) {
                    measurements.add(new Measurement(id, beacon.getDistance(), timestamp));
                }
            }
        }
        // Empty rounds are not published, so a subscriber such as RouteTracker can read the first
        // element without checking for an empty list.
        if (!measurements.isEmpty()) {
            TourState.getInstance().getBeaconsSubject().onNext(measurements);
        }
    }
}
