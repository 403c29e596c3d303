/*
 * Stand-in for com.google.android.gms.maps.model.Polygon (play-services-maps). Only the members the
 * app calls and their real getters.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon on the map. It keeps its options' values, its colours and its tag.
 */
public final class Polygon {
    private final List<LatLng> points;
    private final float zIndex;
    private final boolean clickable;
    private int strokeColor;
    private int fillColor;
    private Object tag;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        zIndex = options.zIndex;
        clickable = options.clickable;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    /** A copy of the outline, as in the real API. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
