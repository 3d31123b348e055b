// Stand-in for Google Maps' CameraUpdateFactory (the real map needs Google Play services on a
// device): newLatLngBounds centres on the bounds and takes the largest zoom (at most 21) at which
// they fit in the given size less the padding on each side, at 360/(256*2^zoom) degrees per
// pixel as the stand-in map's view uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double degreesPerPixel = Math.max(
                (ne.longitude - sw.longitude) / Math.max(1, width - 2 * padding),
                (ne.latitude - sw.latitude) / Math.max(1, height - 2 * padding));
        float zoom = MAX_ZOOM;
        if (degreesPerPixel > 0)
            zoom = (float) Math.min(MAX_ZOOM, Math.log(360 / (256 * degreesPerPixel)) / Math.log(2));
        return new CameraUpdate(centre, zoom);
    }
}
