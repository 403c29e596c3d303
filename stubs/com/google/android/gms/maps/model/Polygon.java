/*
 * Stand-in for com.google.android.gms.maps.model.Polygon (play-services-maps). Only the members the
 * app calls and their real getters.
 */
package com.google.android.gms.maps.model;

/**
 * A polygon on the map. It keeps its colours and its tag.
 */
public final class Polygon extends Shape {

    public Polygon(PolygonOptions options) {
        super(options.strokeColor, options.fillColor);
    }
}
