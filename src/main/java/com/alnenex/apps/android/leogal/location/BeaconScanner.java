/*
 * Configures the application-wide AltBeacon BeaconManager and ranges beacons while bound, passing
 * results to a BeaconRangeListener that filters them against trackedIds. startScanning binds this
 * consumer, after which the library calls onBeaconServiceConnect to register the listener and
 * start ranging. stopScanning removes all notifiers and unbinds. The bound flag turns repeated
 * start or stop calls into no-ops. The class is also the BeaconConsumer the library binds through,
 * forwarding service binding to the application context.
 */
package com.alnenex.apps.android.leogal.location;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.alnenex.apps.android.leogal.CopernicusApplication;

import java.util.Set;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.service.RangedBeacon;
import org.altbeacon.beacon.service.RunningAverageRssiFilter;

public class BeaconScanner implements BeaconConsumer {
    final Set<String> trackedIds;
    private final Context context;
    private boolean bound = false;
    private final BeaconManager beaconManager;

    public BeaconScanner(Set<String> trackedIds) {
        this.trackedIds = trackedIds;

        context = CopernicusApplication.getContext();

        // These are static settings or settings on the shared application instance, so they affect
        // every user of the BeaconManager, not just this scanner. The RSSI filter averages samples
        // from the last 5000 ms.
        BeaconManager.setRssiFilterImplClass(RunningAverageRssiFilter.class);
        RangedBeacon.setSampleExpirationMilliseconds(5000);
        beaconManager = BeaconManager.getInstanceForApplication(context);
        // Scans run back to back in 1100 ms periods with no pause, in the foreground and
        // background alike.
        beaconManager.setForegroundScanPeriod(1100);
        beaconManager.setForegroundBetweenScanPeriod(0);
        beaconManager.setBackgroundScanPeriod(1100);
        beaconManager.setBackgroundBetweenScanPeriod(0);

        beaconManager.getBeaconParsers().add(
                new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
    }

    public void startScanning() {
        if (!bound) {
            bound = true;
            beaconManager.bind(this);
        }
    }

    public void stopScanning() {
        if (bound) {
            bound = false;
            // Removing the notifiers before unbinding means the next bind, which adds a fresh
            // listener in onBeaconServiceConnect, does not leave two listeners publishing the same
            // rounds.
            beaconManager.removeAllMonitorNotifiers();
            beaconManager.removeAllRangeNotifiers();
            beaconManager.unbind(this);
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        beaconManager.addRangeNotifier(new BeaconRangeListener(this));

        try {
            // A region with all identifiers null matches every beacon; BeaconRangeListener narrows
            // the results to trackedIds afterwards.
            beaconManager.startRangingBeaconsInRegion(
                    new Region("RANGING_UNIQUE_ID", null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        return context.bindService(intent, serviceConnection, flags);
    }
}
