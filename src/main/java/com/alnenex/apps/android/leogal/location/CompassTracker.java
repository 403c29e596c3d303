/*
 * Publishes two values for a single-point spot on TourState's direction and distance subjects: the
 * direction to the spot relative to where the device points, and the distance left to the spot's
 * edge. onRouteUpdate sets the target and, once active, subscribes to location fixes on the given
 * looper and registers for rotation-vector sensor events; stop undoes both. Each fix recomputes
 * the true bearing to the target. Each sensor event turns that bearing into a heading relative to
 * the device by subtracting declination and azimuth. activate must be called before onRouteUpdate,
 * otherwise the update just stops tracking.
 */
package com.alnenex.apps.android.leogal.location;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.alnenex.apps.android.leogal.CopernicusApplication;
import com.alnenex.apps.android.leogal.data.TourState;
import com.alnenex.apps.android.leogal.data.track.TrackLoader;
import com.alnenex.apps.android.leogal.tour.GeoPoint;
import com.alnenex.apps.android.leogal.tour.Spot;

public class CompassTracker implements TrackLoader, SensorEventListener {
    private final Looper looper;
    private double radius;
    private GeomagneticField geomagneticField;
    private WindowManager windowManager;
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    private Location location;
    private Location target;
    private CompositeDisposable locationUpdates = new CompositeDisposable();
    private boolean running = false;
    private boolean active = false;
    /**
     * Scratch buffers reused on every sensor event: two 3x3 matrices, and the azimuth, pitch and
     * roll angles in radians.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] remappedMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    private float bearing = 0;
    private float declination = 0;
    private Disposable locationSubscription;

    public CompassTracker(Looper looper) {
        this.looper = looper;
        windowManager = (WindowManager) CopernicusApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        sensorManager = (SensorManager) CopernicusApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Takes the first known location, then disposes itself.
        locationSubscription = TourState.getInstance().getLocationSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(looper))
                .subscribe(loc -> {
                    // Until this first fix arrives, onSensorChanged ignores events and
                    // onRouteUpdate skips its immediate report.
                    location = loc;
                    disposeSubscription(locationSubscription);
                });
    }

    /**
     * Java's % keeps the sign of the dividend, so the full turn is added before a second %. This
     * gives a result in [0, fullTurn). For example, -30 becomes 330 and 390 becomes 30.
     */
    public static float normalizeDegrees(float angle, float fullTurn) {
        return ((angle % fullTurn) + fullTurn) % fullTurn;
    }

    private void disposeSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void updateBearing() {
        // The geomagnetic field is computed once from the location at the first call and stays
        // cached for the tracker's lifetime, because stop doesn't reset it. Both location and
        // target must be non-null here.
        if (geomagneticField == null) {
            geomagneticField = new GeomagneticField(
                    (float) location.getLatitude(),
                    (float) location.getLongitude(),
                    (float) location.getAltitude(),
                    System.currentTimeMillis());

            declination = geomagneticField.getDeclination();
        }
        // bearingTo gives degrees east of true north, while the rotation vector's azimuth is
        // magnetic, which is why onSensorChanged subtracts the declination.
        bearing = location.bearingTo(target);
    }

    // Remaps the rotation matrix to the current display rotation.
    private void updateRemappedMatrix() {
        // The display rotation is read on every sensor event, so turning the screen takes effect
        // on the next event without re-registering the listener.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_Z,
                        SensorManager.AXIS_Y, remappedMatrix);
                break;
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_Z, remappedMatrix);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_Z,
                        SensorManager.AXIS_MINUS_Y, remappedMatrix);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_Z, remappedMatrix);
                break;
        }
    }

    private void reportDistance() {
        // Distance is measured to the circle's edge: a fix 80.9 m from a target with radius 30
        // publishes 50 after int truncation. At or inside the edge the value is not positive, and
        // nothing is published.
        float distance = location.distanceTo(target) - (float) radius;
        if (distance > 0) {
            TourState.getInstance().getDistanceSubject().onNext((int) distance);
        }
    }

    private void subscribeLocation() {
        // Fixes are observed on the tracker's looper. Adding the subscription to locationUpdates
        // lets stop cancel it with clear and keeps the composite reusable for the next subscribe.
        locationUpdates.add(TourState.getInstance().getLocationSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(looper))
                .subscribe(loc -> {
                    location = loc;
                    reportDistance();
                    updateBearing();
                }));
    }

    private void unsubscribeLocation() {
        locationUpdates.clear();
    }

    @Override
    public void deactivate() {
        active = false;
        stop();
    }

    @Override
    public void onRouteUpdate(Spot route) {
        // An inactive tracker, or a route with more than one point, stops tracking instead of
        // updating the target.
        if (!active || !route.hasSinglePoint()) {
            stop();
            return;
        }
        GeoPoint point = route.getPoints().get(0);
        // A NaN radius counts as zero, so the distance is measured to the point itself.
        radius = Double.isNaN(point.getRadius()) ? 0 : point.getRadius();
        // Only latitude and longitude are set, and those are all that distanceTo and bearingTo
        // use.
        target = new Location("");
        target.setLatitude(point.getLatitude());
        target.setLongitude(point.getLongitude());

        // The running flag stops a route change during tracking from registering the sensor
        // listener and location subscription a second time; only the target is replaced.
        if (!running) {
            running = true;
            subscribeLocation();
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Reports right away from the last known fix instead of waiting for the next location
        // update.
        if (location != null) {
            reportDistance();
            updateBearing();
        }
    }

    @Override
    public void activate() {
        active = true;
    }

    @Override
    public void destroy() {
        // Disposes only the one-shot first-location subscription; stop releases the sensor
        // listener and the location updates.
        disposeSubscription(locationSubscription);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (location == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            updateRemappedMatrix();
            SensorManager.getOrientation(remappedMatrix, orientationAngles);
            float azimuth = (float) Math.toDegrees(orientationAngles[0]);
            // Example: bearing 90, declination 5 and azimuth 40 give 45, meaning the target lies
            // 45 degrees clockwise of where the device points. A raw result of -10 becomes 350.
            TourState.getInstance().getDirectionSubject().onNext(normalizeDegrees(bearing - declination - azimuth, 360.0f));
        }
    }

    @Override
    public void stop() {
        // Location, bearing and the cached declination survive stop, so a later onRouteUpdate can
        // report at once.
        if (running) {
            running = false;
            sensorManager.unregisterListener(this);
            unsubscribeLocation();
            target = null;
            radius = 0;
        }
    }
}
