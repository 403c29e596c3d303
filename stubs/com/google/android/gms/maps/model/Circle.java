/*
 * Stand-in for com.google.android.gms.maps.model.Circle (play-services-maps). Only the members the
 * app calls and their real getters.
 */
package com.google.android.gms.maps.model;

/**
 * A circle on the map. It keeps its colours and its tag.
 */
public final class Circle extends Shape {

    public Circle(CircleOptions options) {
        super(options.strokeColor, options.fillColor);
    }
}
