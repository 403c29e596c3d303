/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps), which needs the Play
 * services app. Only the members the app calls. Nothing is rendered; the
 * map keeps what is drawn on it and its camera.
 *
 * Not in the real API (for runs and tests, since a marker can't be tapped from code):
 * clickMarker(Marker) passes a marker to the click listener, and getMarkers(), getCircles() and
 * getPolygons() list what was drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One map: its camera, UI settings, shapes, markers and marker click listener.
 */
public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    /** Starts on the whole world. */
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private OnMarkerClickListener onMarkerClickListener;

    /**
     * Called when a marker is tapped. Returning true consumes the click.
     */
    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    GoogleMap() {
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = CameraPosition.fromLatLngZoom(update.target,
                update.zoom != null ? update.zoom : cameraPosition.zoom);
    }

    /**
     * Nothing is rendered, so the camera gets there at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Nothing is rendered, so there is no location dot to show.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Not in the real API: taps the marker. Returns the listener's answer, or false without one.
     */
    public boolean clickMarker(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /** Not in the real API: the markers added so far, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Not in the real API: the circles added so far, in order. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    /** Not in the real API: the polygons added so far, in order. */
    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }
}
