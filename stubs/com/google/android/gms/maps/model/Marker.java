// Stand-in for Google Maps' Marker (the real map needs Google Play services on a device): a
// marker kept by the stand-in GoogleMap. showInfoWindow has the map ask its info-window adapter
// for the window's view (getInfoWindow, then getInfoContents) and show it.
// getPosition and isVisible are stand-in inspection members (real API names) for tests.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private boolean visible = true;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
