// Stand-in for Google Maps' LatLng (the real map needs Google Play services on a device): a
// point in degrees. The real android-maps-utils PolyUtil reads the public fields.
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
