package com.parking.gui.findMyCar;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parking.BaseActivity;
import com.parking.R;
import com.parking.manager.ApplicationManager;
import com.parking.model.GPSPoint;
import com.parking.model.MyLocation;
import com.parking.model.ParkingTicket;
import com.parking.model.Ticket;

import java.util.Date;

/**
 * Screen for finding a parked car. It works in two modes: it shows a ticket's location when the
 * intent's "findByTicket" extra is true, and otherwise it shows the single saved car position from
 * app settings.
 */
public class CarPositionActivity extends BaseActivity implements OnMapReadyCallback {

    @BindView(R.id.layoutNavigate)
    LinearLayout layoutNavigate;
    @BindView(R.id.layoutMark)
    LinearLayout layoutMark;
    @BindView(R.id.layoutRemove)
    LinearLayout layoutRemove;

    private GoogleMap googleMap;
    private boolean findByTicket = false;

    private ParkingTicket ticket;
    private GPSPoint positionToFind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_position);
        ButterKnife.bind(this);

        // Both extras are optional. Without extras the screen uses only the saved car position.
        if (getIntent().getExtras() != null) {
            findByTicket = getIntent().getExtras().getBoolean("findByTicket", false);
            // -1 is used when no "id" extra was passed.
            long id = getIntent().getExtras().getLong("id", -1);

            // The ticket is looked up even outside ticket mode. The info window reads it only when
            // findByTicket is true.
            ticket = ApplicationManager.getInstance().getRealm().where(ParkingTicket.class).equalTo("id", id).findFirst();
            if (ticket != null) {
                if (ticket.realmGet$location() != null) {
                    positionToFind = ticket.realmGet$location();
                }
            }
        }


        // Outside ticket mode the saved car position replaces any position read from the ticket
        // above, so navigation always targets the saved spot.
        if (!findByTicket && ApplicationManager.getInstance().getAppSettings().realmGet$myLocation() != null && ApplicationManager.getInstance().getAppSettings().realmGet$myLocation().realmGet$position() != null) {
            positionToFind = ApplicationManager.getInstance().getAppSettings().realmGet$myLocation().realmGet$position();
        }

        setFindByTicket();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // googleMap stays null until onMapReady runs.
        mapFragment.getMapAsync(this);
    }

    /**
     * Chooses which button panels are visible and sets the title. Ticket mode offers navigation
     * only. With no saved position only "mark" is offered. With a saved position the panel offers
     * navigation and removal.
     */
    private void setFindByTicket() {
        if (findByTicket) {
            layoutNavigate.setVisibility(View.VISIBLE);
            layoutMark.setVisibility(View.GONE);
            layoutRemove.setVisibility(View.GONE);
            setTitle(getResources().getString(R.string.my_position_ticket));
        } else {
            if (ApplicationManager.getInstance().getAppSettings().realmGet$myLocation() == null) {
                layoutNavigate.setVisibility(View.GONE);
                layoutRemove.setVisibility(View.GONE);
                layoutMark.setVisibility(View.VISIBLE);
                setTitle(getResources().getString(R.string.my_position_mark));
            } else {
                layoutNavigate.setVisibility(View.VISIBLE);
                layoutRemove.setVisibility(View.VISIBLE);
                layoutMark.setVisibility(View.GONE);
                setTitle(getResources().getString(R.string.my_position_last_position));
            }
        }
    }

    @OnClick(R.id.buttonCancelPosition)
    public void clearMyCarPosition() {
        // Unlinks the saved position from settings inside one transaction. positionToFind is also
        // cleared, so the navigate button does nothing afterwards.
        ApplicationManager.getInstance().getRealm().beginTransaction();
        ApplicationManager.getInstance().getAppSettings().realmSet$myLocation(null);
        positionToFind = null;
        ApplicationManager.getInstance().getRealm().copyToRealmOrUpdate(ApplicationManager.getInstance().getAppSettings());
        ApplicationManager.getInstance().getRealm().commitTransaction();

        // Recentres on the device without a marker, because nothing is saved any more.
        if (ApplicationManager.getInstance().getCurrentLocation() != null) {
            setMapPosition(ApplicationManager.getInstance().getCurrentLocation().getLatitude(), ApplicationManager.getInstance().getCurrentLocation().getLongitude(), getResources().getString(R.string.my_current_position), false);
        }

        setFindByTicket();

    }

    @OnClick(R.id.buttonMarkMyPosition)
    public void setMyCarPosition() {
        if (ApplicationManager.getInstance().getCurrentLocation() != null) {
            // Removes the previous car marker before a new position is chosen, once the map is
            // ready.
            if (googleMap != null)
                googleMap.clear();

            AlertDialog.Builder builder = new AlertDialog.Builder(CarPositionActivity.this, R.style.AlertDialogCustom);

            LinearLayout container = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) getResources().getDimension(R.dimen.edittext_margin), 0, (int) getResources().getDimension(R.dimen.edittext_margin), 0);

            final EditText edittext = new EditText(this);

            edittext.setHint(getResources().getString(R.string.car_position_hint));
            edittext.setTextSize(15);
            edittext.setLayoutParams(params);

            container.addView(edittext);

            builder.setMessage(getResources().getString(R.string.my_position_comment_message))
                    .setView(container)
                    .setPositiveButton(getString(R.string.button_set), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Blank or whitespace-only input falls back to the default car label.
                            // Other input is stored as typed, without trimming.
                            markMyPosition(edittext.getText().toString().trim().equals("") ? getResources().getString(R.string.my_car_position) : edittext.getText().toString());
                        }
                    })
                    .setNegativeButton(getString(R.string.button_ignore_description), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            markMyPosition(getResources().getString(R.string.my_car_position));
                        }
                    });
            builder.show();
        } else {
            // With no current fix there is nothing to save. The panels are refreshed and left
            // unchanged.
            ApplicationManager.getInstance().showWarningDialog(CarPositionActivity.this, getResources().getString(R.string.position_not_available), true, null);
            setFindByTicket();
        }
    }

    private void markMyPosition(String description) {
        ApplicationManager.getInstance().getRealm().beginTransaction();

        // MyLocation is kept as one row with id 1. That row is reused if it exists, so marking
        // again overwrites the earlier description and position instead of adding a row.
        MyLocation myLocation = ApplicationManager.getInstance().getRealm().where(MyLocation.class).equalTo("id", 1).findFirst();
        if (myLocation == null) {
            myLocation = ApplicationManager.getInstance().getRealm().createObject(MyLocation.class, 1);
        }

        myLocation.realmSet$description(description);

        // Each mark creates a fresh GPSPoint from the current fix.
        GPSPoint gpsPoint = ApplicationManager.getInstance().getRealm().createObject(GPSPoint.class);
        gpsPoint.realmSet$lat(ApplicationManager.getInstance().getCurrentLocation().getLatitude());
        gpsPoint.realmSet$lng(ApplicationManager.getInstance().getCurrentLocation().getLongitude());

        myLocation.realmSet$position(gpsPoint);
        positionToFind = gpsPoint;

        // Milliseconds since the epoch; the info window turns this value into a Date.
        myLocation.realmSet$timeStamp(System.currentTimeMillis());

        ApplicationManager.getInstance().getRealm().copyToRealmOrUpdate(myLocation);
        ApplicationManager.getInstance().getRealm().commitTransaction();


        // This second transaction links the settings to the stored location. setFindByTicket and
        // the info window read the saved position through that link.
        ApplicationManager.getInstance().getRealm().beginTransaction();
        ApplicationManager.getInstance().getAppSettings().realmSet$myLocation(myLocation);
        ApplicationManager.getInstance().getRealm().copyToRealmOrUpdate(ApplicationManager.getInstance().getAppSettings());
        ApplicationManager.getInstance().getRealm().commitTransaction();


        setMapPosition(gpsPoint.realmGet$lat(), gpsPoint.realmGet$lng(), description, true);
        setFindByTicket();
    }

    @OnClick(R.id.buttonStartNavigation)
    public void startNavigation(View view) {
        if (positionToFind != null) {
            // The query carries "lat,lng". Both numbers need '.' decimals because the comma
            // separates them.
            Uri navigation = Uri.parse("geo:0,0?q=" + String.valueOf(positionToFind.realmGet$lat()).replace(",", ".") + "," + String.valueOf(positionToFind.realmGet$lng()).replace(",", "."));
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);

            try {
                startActivity(navigationIntent);
            } catch (ActivityNotFoundException ex) {
                ApplicationManager.getInstance().showWarningDialog(CarPositionActivity.this, getResources().getString(R.string.no_activity_for_navigation), true, null);
            }
        }
    }

    private class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public android.view.View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            if (findByTicket) {
                android.view.View view = getLayoutInflater().inflate(R.layout.map_my_ticket, null);
                if (ticket != null) {
                    // The title is filled only when a Ticket with this ticketId exists locally.
                    // Otherwise the layout's default text stays.
                    Ticket zoneTicket = ApplicationManager.getInstance().getRealm().where(Ticket.class).equalTo("id", Long.valueOf(ticket.realmGet$ticketId())).findFirst();

                    if (zoneTicket != null) {
                        ((TextView) view.findViewById(R.id.title)).setText(zoneTicket.realmGet$title());
                    }

                    ((TextView) view.findViewById(R.id.pn)).setText(ticket.realmGet$pn());
                    // startOfDay is passed milliseconds, so validFrom is scaled by 1000 (for
                    // example 1,500,000,000 becomes 1,500,000,000,000). The 1000L keeps the
                    // product in long. getHorusFromTime receives the unscaled values.
                    String parkingTime = ApplicationManager.getInstance().startOfDay(ticket.realmGet$validFrom() * 1000L) + " "
                            + ApplicationManager.getInstance().getHorusFromTime(ticket.realmGet$validFrom())
                            + " - "
                            + ApplicationManager.getInstance().getHorusFromTime(ticket.realmGet$validTo());
                    ((TextView) view.findViewById(R.id.parkingTime)).setText(parkingTime);
                }
                return view;
            } else {
                if (ApplicationManager.getInstance().getAppSettings().realmGet$myLocation() != null) {
                    android.view.View view = getLayoutInflater().inflate(R.layout.map_my_position, null);
                    ((TextView) view.findViewById(R.id.title)).setText(marker.getTitle());

                    ((TextView) view.findViewById(R.id.parkingTime)).setText(ApplicationManager.getInstance().formatDay(new Date(ApplicationManager.getInstance().getAppSettings().realmGet$myLocation().realmGet$timeStamp())));
                    return view;
                } else {
                    // Null makes Maps use its default info window contents.
                    return null;
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        CarPositionActivity.this.googleMap = googleMap;

        // The device location layer is enabled only when both location permissions are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());

        // Camera priority: ticket location in ticket mode, then the saved car position, then the
        // current fix, then a fixed wide view.
        if (findByTicket) {
            if (ticket != null) {
                if (ticket.realmGet$location() != null) {
                    setMapPosition(ticket.realmGet$location().realmGet$lat(), ticket.realmGet$location().realmGet$lng(), getResources().getString(R.string.my_car_position), true);
                }
            }
        } else if (ApplicationManager.getInstance().getAppSettings().realmGet$myLocation() != null) {
            setMapPosition(ApplicationManager.getInstance().getAppSettings().realmGet$myLocation().realmGet$position().realmGet$lat(), ApplicationManager.getInstance().getAppSettings().realmGet$myLocation().realmGet$position().realmGet$lng(), ApplicationManager.getInstance().getAppSettings().realmGet$myLocation().realmGet$description(), true);
        } else if (ApplicationManager.getInstance().getCurrentLocation() != null) {
            setMapPosition(ApplicationManager.getInstance().getCurrentLocation().getLatitude(), ApplicationManager.getInstance().getCurrentLocation().getLongitude(), getResources().getString(R.string.my_current_position), false);
        } else {
            // No position known: show a wide default view
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.133747, 17.592034), 5.5f));
        }
    }

    /**
     * Recentres the map on one point. When marker is true a car marker is placed with its info
     * window opened. When a current fix also exists, the camera fits both points.
     */
    private void setMapPosition(double lat, double lng, String title, boolean marker) {
        // Until onMapReady there is no map to move; it then shows the saved position itself.
        if (googleMap == null)
            return;
        // Clears the map, so at most one car marker exists at a time.
        googleMap.clear();

        com.google.android.gms.maps.model.LatLng position = new LatLng(lat, lng);

        CameraUpdate moveCamera;

        if (marker) {
            if (ApplicationManager.getInstance().getCurrentLocation() != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(position);
                builder.include(new com.google.android.gms.maps.model.LatLng(ApplicationManager.getInstance().getCurrentLocation().getLatitude(), ApplicationManager.getInstance().getCurrentLocation().getLongitude()));
                LatLngBounds bounds = builder.build();

                // The padding is 30% of the screen width on every side, for example 324 px on a
                // 1080 px wide screen. The map size is passed explicitly as the full display size.
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                moveCamera = CameraUpdateFactory.newLatLngBounds(
                        bounds, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels,
                        (int) (screenWidth * 0.3));
            } else {
                // Without a current fix there is no second point to fit, so the camera zooms to
                // street level on the car.
                moveCamera = CameraUpdateFactory.newLatLngZoom(position, 13.0f);
            }

            MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_car)).position(position).title(title);
            googleMap.addMarker(markerOptions).showInfoWindow();
        } else {
            moveCamera = CameraUpdateFactory.newLatLngZoom(position, 13.0f);
        }

        googleMap.animateCamera(moveCamera);
    }
}
