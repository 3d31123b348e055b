/*
 * Lets the user browse tickets by city, either as a list or on a map where each ticket's zone is
 * drawn as coloured polygons, and opens the purchase screen for a chosen ticket. On start it asks
 * the server for a data hash and, if the hash changed, downloads fresh data before building the
 * list. Every outcome of that request ends in setUpRecyclerView, which stores the active cities
 * and only then requests the map, so onMapReady can read them. Map taps collect every ticket whose
 * visible zone contains the point and offer them in a dialog. Search and favourite toggles
 * re-query cities and replace the list adapter.
 */
package com.parking.gui.tickets;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.parking.BaseActivity;
import com.parking.R;
import com.parking.gui.cards.CardsActivity;
import com.parking.helper.WarningDialogCallback;
import com.parking.helper.WebRequestCallback;
import com.parking.manager.ApplicationManager;
import com.parking.model.AppSettings;
import com.parking.model.Card;
import com.parking.model.City;
import com.parking.model.GPSPoint;
import com.parking.model.HashResult;
import com.parking.model.PointsList;
import com.parking.model.Status;
import com.parking.model.Ticket;
import com.parking.service.GsonRequest;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketsActivity extends BaseActivity implements OnMapReadyCallback, ITicketSelectedInterface, SearchView.OnQueryTextListener {

    private static final String TAG = "TicketsActivity";
    private GoogleMap mMap;
    /**
     * Maps each ticket to the polygons drawn for its zone. It is filled in onMapReady and scanned
     * on every map tap.
     */
    Map<Ticket, List<Polygon>> poligonList = new HashMap<>();
    /**
     * City markers, which are shown only at wide zoom levels.
     */
    private List<Marker> markerList = new ArrayList<>();
    private boolean isMapVisible = false;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.mapContainer) FrameLayout mapContainer;
    /**
     * Active cities backing the list. onMapReady iterates this set, so it must be assigned before
     * the map is requested.
     */
    private RealmResults<City> cities;
    SupportMapFragment mapFragment;
    private Realm realm;
    @BindView(R.id.ticketsFab) FloatingActionButton ticketsFab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);

        ButterKnife.bind(this);

        // Opened here and closed in onDestroy. The queries in this class go through
        // ApplicationManager's realm instead.
        realm = Realm.getDefaultInstance();

        // Starts in list mode. This needs the views bound by ButterKnife above, because
        // mapContainer and ticketsFab would otherwise still be null.
        setMapVisibility(false);

        // Only the fragment is looked up here. The map itself is requested once the city list has
        // been built.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        getHash();

        // An extra named map set to true opens the screen directly in map mode. Without extras the
        // list stays shown.
        if (getIntent().getExtras() != null)
            if (getIntent().getExtras().getBoolean("map", false))
                setMapVisibility(true);
    }

    /**
     * Uzklausa gauti duomenu hasha
     */
    private void getHash() {
        // GET request to the status endpoint, parsed into HashResult. The tag ties the queued
        // request to this screen.
        GsonRequest<HashResult> gsonRequest = new GsonRequest<>(
                Request.Method.GET,
                this,
                ApplicationManager.SERVER_URL + "/status",
                HashResult.class,
                null,
                new Response.Listener<HashResult>() {
                    @Override
                    public void onResponse(HashResult response) {

                        AppSettings appSettings = ApplicationManager.getInstance().getAppSettings();
                        // Without stored settings there is no hash to compare, so the stored data
                        // is shown as is.
                        if (appSettings != null) {
                            if (appSettings.realmGet$hash() != response.data) {
                                // The new hash is saved inside a write transaction on the shared
                                // realm before the download starts.
                                ApplicationManager.getInstance().getRealm().beginTransaction();
                                appSettings.realmSet$hash(response.data);
                                ApplicationManager.getInstance().getRealm().copyToRealmOrUpdate(appSettings);
                                ApplicationManager.getInstance().getRealm().commitTransaction();

                                // The list is built whether the download succeeds or fails, so the
                                // screen shows whatever data is stored.
                                ApplicationManager.getInstance().downloadData(new WebRequestCallback() {
                                    @Override
                                    public void onSuccess(Status status) {
                                        setUpRecyclerView();
                                    }

                                    @Override
                                    public void onError(Status status) {
                                        setUpRecyclerView();
                                    }
                                }, TicketsActivity.this);
                            } else {
                                setUpRecyclerView();
                            }
                        } else {
                            setUpRecyclerView();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed status request also falls back to the stored data.
                        setUpRecyclerView();
                    }
                }
        );

        gsonRequest.setTag(TAG);
        ApplicationManager.getInstance().addRequest(gsonRequest);

    }

    /**
     * Nustato galimu bilietu sarasa rodymo buda (sarasas arba zemelapis)
     */
    private void setMapVisibility(boolean visible) {
        isMapVisible = visible;
        mapContainer.setVisibility(isMapVisible ? View.VISIBLE : View.GONE);
        // The fab icon shows the mode it switches to: the list icon while the map is visible, and
        // the map icon otherwise.
        ticketsFab.setImageDrawable(VectorDrawableCompat.create(isMapVisible ? getResources() : getResources(), isMapVisible ? R.drawable.ic_icon_list : R.drawable.ic_icon_map, null));
    }

    /**
     * Base query for cities not marked deactivated. The list, the map and the search all start
     * from it.
     */
    private RealmQuery<City> getCityRealmQuery() {
        return ApplicationManager.getInstance().getRealm().where(City.class)
                .equalTo("deactivated", false);

    }

    /**
     * Nustato bilietu sarasa
     */
    private void setUpRecyclerView() {
        recyclerView.setLayoutManager(new ExpandableLayoutManager(TicketsActivity.this));

        // Sorted by name, then re-sorted by isFavorite descending, so favourite cities come first.
        cities = getCityRealmQuery()
                        .findAll()


                .sort("name", Sort.ASCENDING)
                .sort("isFavorite", Sort.DESCENDING);

        recyclerView.setAdapter(new TicketsRecyclerViewAdapter(this, cities));
        recyclerView.setHasFixedSize(true);

        // Requested only after cities is set, since onMapReady reads it.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        for (City city : cities) {

            // Cities without a position get no marker, but their tickets still get zone polygons.
            if (city.realmGet$position() != null) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_parking))
                        .position(new LatLng(city.realmGet$position().realmGet$lat(), city.realmGet$position().realmGet$lng()))
                        .title(city.realmGet$name());
                Marker marker = mMap.addMarker(markerOptions);
                markerList.add(marker);
            }
            for (Ticket t : city.realmGet$tickets()) {
                // Each ticket gets its own list holding one polygon per point list in its zone, so
                // a zone with three point lists yields three polygons.
                poligonList.put(t, new ArrayList<Polygon>());
                for (PointsList points : t.realmGet$zone().realmGet$polygon()) {
                    int zoneColor;
                    int zoneColorAlpha;
                    // parseColor accepts #RRGGBB or #AARRGGBB, so prefixing 30 gives the fill an
                    // alpha of 0x30, which is 48 of 255 or about 19 percent. For zone colour
                    // 00FF00 the stroke is #00FF00 and the fill is #3000FF00. If either parse
                    // fails, both colours fall back to red.
                    try {
                        zoneColor = Color.parseColor("#" + t.realmGet$zone().getZoneColor());
                        zoneColorAlpha = Color.parseColor("#" + "30" + t.realmGet$zone().getZoneColor());
                    } catch (Exception e) {
                        zoneColor = Color.parseColor("#" + "FF0000");
                        zoneColorAlpha = Color.parseColor("#" + "30" + "FF0000");
                    }

                    PolygonOptions polygonOptions = new PolygonOptions()
                            .strokeColor(zoneColor)
                            .strokeWidth(2)
                            .fillColor(zoneColorAlpha);
                    for (GPSPoint point : points.realmGet$points()) {
                        polygonOptions.add(new LatLng(point.realmGet$lat(), point.realmGet$lng()));
                    }
                    Polygon p = mMap.addPolygon(polygonOptions);
                    poligonList.get(t).add(p);
                }
            }
        }

        // Without a known location the camera shows a wide fixed view at zoom 5.5 with city
        // markers on. With a location it zooms to 14 around the user and hides the markers, which
        // matches the camera listener's cut-off at zoom 10.
        if (ApplicationManager.getInstance().getCurrentLocation() == null) {
            LatLng defaultPosition = new LatLng(49.133747, 17.592034);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, (float) 5.5));

            for (Marker m : markerList)
                m.setVisible(true);
        } else {
            LatLng location = new LatLng(ApplicationManager.getInstance().getCurrentLocation().getLatitude(), ApplicationManager.getInstance().getCurrentLocation().getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
            // The my-location layer is enabled only when both fine and coarse location permissions
            // are already granted. No permission is requested here.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                mMap.setMyLocationEnabled(true);

            for (Marker m : markerList)
                m.setVisible(false);
        }


        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Only visible polygons are tested. After the first polygon of a ticket that
                // contains the point, the loop breaks, so each ticket is listed once. With
                // geodesic set to false, polygon edges are treated as rhumb lines.
                List<Ticket> tappedTickets = new ArrayList<>();

                for (Map.Entry<Ticket, List<Polygon>> entry : poligonList.entrySet()) {
                    Ticket key = entry.getKey();
                    List<Polygon> value = entry.getValue();

                    for (Polygon polygon : value) {
                        if (polygon.isVisible())
                            if (PolyUtil.containsLocation(latLng, polygon.getPoints(), false)) {
                                tappedTickets.add(key);
                                break;
                            }
                    }
                }
                // A tap outside every zone opens no dialog.
                if (tappedTickets.size() > 0)
                    createDialog(tappedTickets);
            }
        });

        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                CameraPosition cameraPosition = mMap.getCameraPosition();
                android.util.Log.d("MAP", "camera positon " + cameraPosition.zoom);

                // Markers are hidden above zoom 10 and shown at 10 or below. For example, zoom 14
                // hides them and zoom 5.5 shows them.
                if (cameraPosition.zoom > 10) {
                    for (Marker marker : markerList) {
                        marker.setVisible(false);
                    }
                } else {
                    for (Marker marker : markerList) {
                        marker.setVisible(true);
                    }
                }


            }
        });
    }

    /**
     * Sukuria zemelapyje pasirinkti bilieta dialoga
     */
    private void createDialog(final List<Ticket> ticketsList) {
        // The index given by the dialog is looked up in ticketsList, so the adapter must present
        // the tickets in list order.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_tickets_activity))
                .setAdapter(new TicketSelectionListAdapter(this, ticketsList, true),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onItemSelected(ticketsList.get(which));
                            }
                        })
                .create();

        dialog.show();
    }

    /**
     * Gauti ekrano pixelio ploti
     */
    public static int getScreenWidth(Activity activity) {
        // Fills a Point with the default display's size and returns its x value, the width in
        // pixels.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    @OnClick(R.id.ticketsFab) public void fabAction(View v) {
        setMapVisibility(!isMapVisible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter is detached before the realm opened in onCreate is closed.
        recyclerView.setAdapter(null);
        realm.close();

    }

    @Override
    public void onItemSelected(RealmObject object) {
        // Only tickets lead anywhere, and other realm objects are ignored. The token check gates
        // the whole flow, so an invalid token opens neither a dialog nor a screen.
        if (object instanceof Ticket) {
            if (ApplicationManager.getInstance().checkTokenValidity(this)) {

                // With no stored card, the user is offered the chance to add one in CardsActivity
                // instead of buying. Cancel does nothing.
                if (ApplicationManager.getInstance().getRealm().where(Card.class).findAll().size() == 0)
                    ApplicationManager.getInstance().showChoiseDialog(this, getResources().getString(R.string.add_cards), getResources().getString(R.string.cancel), getResources().getString(R.string.no_cards_for_buy), false, new WarningDialogCallback() {
                        @Override
                        public void ok() {
                            Intent intent = new Intent(TicketsActivity.this, CardsActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel() { }
                    });
                else {
                    Intent intent = new Intent(this, BuyTicketActivity.class);
                    // BuyTicketActivity receives only the ticket id, under the extra named id.
                    intent.putExtra("id", ((Ticket) object).realmGet$id());
                    startActivity(intent);
                    overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
                }
            }
        }
    }

    @Override
    public void cityFavoriteToggled(City city) {
        // Flips the favourite flag inside a write transaction, then re-queries so the city moves
        // to its new sort position.
        ApplicationManager.getInstance().getRealm().beginTransaction();
        city.realmSet$isFavorite(!city.realmGet$isFavorite());
        ApplicationManager.getInstance().getRealm().copyToRealmOrUpdate(city);
        ApplicationManager.getInstance().getRealm().commitTransaction();

        RealmResults<City> results = getCityRealmQuery()
                .findAll()
                .sort("name", Sort.ASCENDING)
                .sort("isFavorite", Sort.DESCENDING);

        // A fresh adapter is built over the re-sorted results.
        recyclerView.setAdapter(new TicketsRecyclerViewAdapter(this, results));
        ((TicketsRecyclerViewAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Keeps active cities whose name contains the query, ignoring case, with the same
        // favourite-first order as the full list.
        RealmResults<City> results = getCityRealmQuery()
                .contains("name", query, Case.INSENSITIVE)
                .findAll()
                .sort("name", Sort.ASCENDING)
                .sort("isFavorite", Sort.DESCENDING);

        recyclerView.setAdapter(new TicketsRecyclerViewAdapter(this, results));
        ((TicketsRecyclerViewAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
        // Returning false leaves further handling to the SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does no extra filtering, and false lets the SearchView run its default
        // action.
        return false;
    }

    /** Creates options menu **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_tickets, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The menu must contain action_search with a SearchView as its action view.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }
}
