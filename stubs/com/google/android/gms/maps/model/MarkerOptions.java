// Stand-in for Google Maps' MarkerOptions (the real map needs Google Play services on a device):
// icon, position and title of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    BitmapDescriptor icon;
    LatLng position;
    String title;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
