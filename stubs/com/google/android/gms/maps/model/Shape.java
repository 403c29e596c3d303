/*
 * Part of the stand-in for play-services-maps: what the stand-in Circle and Polygon share (the real
 * classes have no common base).
 */
package com.google.android.gms.maps.model;

/**
 * A shape on the map. It keeps its colours and its tag.
 */
abstract class Shape {
    private int strokeColor;
    private int fillColor;
    private Object tag;

    Shape(int strokeColor, int fillColor) {
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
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
