/*
 * Stand-in for com.google.android.gms.maps.model.Circle (play-services-maps). Only the members the
 * app calls and their real getters.
 */
package com.google.android.gms.maps.model;

/**
 * A circle on the map. It keeps its options' values, its colours and its tag.
 */
public final class Circle {
    private final LatLng center;
    private final double radius;
    private final float zIndex;
    private final boolean clickable;
    private int strokeColor;
    private int fillColor;
    private Object tag;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        zIndex = options.zIndex;
        clickable = options.clickable;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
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
