// Stand-in for Google Maps' SupportMapFragment (the real map needs Google Play services on a
// device): a support Fragment, used from layouts as <fragment android:name=...>, holding one
// stand-in GoogleMap. getMapAsync calls back at once (the map object needs no view, so this works
// from onCreate). Its view is a plain opaque area (it draws no markers or polygons); a tap (touch
// up at x, y) becomes the LatLng under it (centre = camera target, 360/(256*2^zoom) degrees per
// pixel, y growing southwards) for the map-click listener, and it shows the info window
// Marker.showInfoWindow asks for.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP)
                    map.tap(event.getX(), event.getY(), getWidth(), getHeight());
                return true;
            }
        };
        view.setBackgroundColor(0xFFE8E4D0); // a plain map area that hides the list beneath
        map.infoWindowParent = view;
        return view;
    }
}
