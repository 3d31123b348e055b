// Stand-in for Google Maps' GoogleMap (the real map needs Google Play services on a device): keeps
// its markers, polygons, camera (target, zoom), UI settings, info-window adapter and listeners, and
// draws nothing. moveCamera/animateCamera set the camera at once and call the camera-move
// listener. SupportMapFragment's view hands it taps (tap) and shows info windows.
// getMarkers and getPolygons are stand-in inspection members for tests; showInfoWindow(Marker) is
// the stand-in's own link from Marker.showInfoWindow.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    /**
     * The fragment's view, where an info window is shown; null before the view exists.
     */
    ViewGroup infoWindowParent;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = CameraPosition.fromLatLngZoom(update.target, update.zoom);
        if (onCameraMoveListener != null)
            onCameraMoveListener.onCameraMove();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        if (infoWindowParent != null)
            infoWindowParent.removeAllViews();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    /**
     * Asks the info-window adapter for the marker's window (getInfoWindow, then getInfoContents)
     * and shows it in the fragment's view in place of any earlier one.
     */
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null)
            return;
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null)
            view = infoWindowAdapter.getInfoContents(marker);
        if (view != null && infoWindowParent != null) {
            infoWindowParent.removeAllViews();
            infoWindowParent.addView(view);
        }
    }

    /**
     * A tap at (x, y) in a view of the given size: the view's centre is the camera target, each
     * pixel 360/(256*2^zoom) degrees, y growing southwards.
     */
    void tap(float x, float y, int width, int height) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
        LatLng latLng = new LatLng(camera.target.latitude - (y - height / 2f) * degreesPerPixel,
                camera.target.longitude + (x - width / 2f) * degreesPerPixel);
        if (onMapClickListener != null)
            onMapClickListener.onMapClick(latLng);
    }
}
