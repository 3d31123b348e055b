// Stand-in for Google Maps' Polygon (the real map needs Google Play services on a device): a
// polygon kept by the stand-in GoogleMap. getFillColor and getStrokeColor are stand-in inspection
// members (real API names) for tests.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;

    /**
     * Made by GoogleMap.addPolygon.
     */
    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.points);
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return true;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }
}
