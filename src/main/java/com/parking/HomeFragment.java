/*
 * Drives a home screen that shows the parking zones containing the current location, the user's
 * still-valid tickets and a row of saved favorites for one-tap purchase. onCreateView binds the
 * views, builds the ticket list and registers the fragment for location updates, and each
 * locationChanged call rebuilds quickPayTickets from the zone polygons in Realm. quickPaySelected
 * later reads quickPayTickets, so what it offers depends on the last location received. onResume
 * re-queries active tickets and redraws the favorites. Tapping a favorite goes through
 * favSelected, a card choice and buyTicketWithParams, which posts to "/sale" and saves a
 * successful result into Realm.
 */
package com.parking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.parking.gui.cards.CardsActivity;
import com.parking.gui.findMyCar.CarPositionActivity;
import com.parking.gui.myTickets.MyTicketsRecyclerViewAdapter;
import com.parking.gui.settings.AddFavoriteActivity;
import com.parking.gui.tickets.TicketSelectionListAdapter;
import com.parking.gui.tickets.TicketsActivity;
import com.parking.helper.CardSelectionCallback;
import com.parking.helper.MyLocationCallback;
import com.parking.helper.WarningDialogCallback;
import com.parking.manager.ApplicationManager;
import com.parking.model.Card;
import com.parking.model.City;
import com.parking.model.Favorite;
import com.parking.model.GPSPoint;
import com.parking.model.ParkingTicket;
import com.parking.model.ParkingTicketResult;
import com.parking.model.PointsList;
import com.parking.model.Ticket;
import com.parking.service.GsonRequest;

import io.realm.RealmResults;
import io.realm.Sort;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements MyLocationCallback {

    private static final String TAG = "TICKETS";

    @BindView(R.id.textViewQuickParkingZonesContainer)
    LinearLayout textViewQuickParkingZonesContainer;
    @BindView(R.id.textViewParkNow)
    TextView textViewParkNow;

    @BindView(R.id.buttonQuickPayAdd)
    ImageView buttonQuickPayAdd;
    @BindView(R.id.viewStatusIndicator1)
    View viewStatusIndicator1;
    @BindView(R.id.viewStatusIndicator2)
    View viewStatusIndicator2;
    @BindView(R.id.textViewMarkMyCar)
    TextView textViewMarkMyCar;
    @BindView(R.id.textViewNoTickets)
    TextView textViewNoTickets;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mainEmptyView)
    RelativeLayout mainEmptyView;
    @BindView(R.id.textViewEmptySelection)
    TextView textViewEmptySelection;

    @BindView(R.id.favorite_table_items)
    LinearLayout favorite_table_items;

    /**
     * Tickets whose zone polygon contained the last reported location, rebuilt by every
     * locationChanged call; empty means no paid zone was found or no location is known.
     */
    private List<Ticket> quickPayTickets = new ArrayList<>();

    /**
     * All City rows, queried once in onCreateView and walked on each location update to find zones
     * around the user.
     */
    private RealmResults<City> cities;
    /**
     * Valid tickets from the last updateActiveTickets call; still null when setUpRecyclerView
     * hands it to the adapter, and filled first in onResume.
     */
    private RealmResults<ParkingTicket> activeParkingTickets = null;

    public HomeFragment() {
    }

    public static HomeFragment newInstance(String param1, String param2) {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_main, container, false);
        // Binding must run before any @BindView field is used below, including the container that
        // gets the placeholder row.
        ButterKnife.bind(this, view);

        // Placeholder row shown until the first locationChanged call clears the container and
        // replaces it.
        View newTextView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_parking_zone, null);
        ((TextView)newTextView.findViewById(R.id.textViewQuickParkingZones)).setText(getActivity().getResources().getString(R.string.searching_location));
        textViewQuickParkingZonesContainer.addView(newTextView);

        setUpRecyclerView();

        // A non-null stored token counts as logged in; this decides whether the ticket list or the
        // empty view is visible.
        setItemsLoggedInOut(ApplicationManager.getInstance().getAppSettings().realmGet$token() != null);

        cities = ApplicationManager.getInstance().getRealm().where(City.class).findAll();

        // From here locationChanged may be called with updates, so its getActivity checks guard
        // against calls arriving after the fragment is detached.
        ApplicationManager.getInstance().addLocationListener(this);
        return view;
    }

    /**
     * Toggles between the ticket list (true) and the empty view with a logged-out message (false);
     * the logged-in text is set even though the empty view is hidden, so it is ready if shown
     * later.
     */
    private void setItemsLoggedInOut(boolean value) {
        if (value) {
            textViewEmptySelection.setText(getString(R.string.no_tickets_logged_in));
            mainEmptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            mainEmptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            textViewEmptySelection.setText(getString(R.string.no_tickets_logged_out));
        }
    }

    private void updateActiveTickets() {
        // validTo is compared in seconds, so milliseconds are divided by 1000; for example
        // 1700000000123 ms becomes 1700000000.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        // Sort orders pair by index with fNames: id descending first, then validTo ascending for
        // equal ids.
        Sort sArray[]={Sort.DESCENDING, Sort.ASCENDING};
        String fNames[]={"id", "validTo"};
        // Keeps only tickets with status 1 whose validity has not yet ended.
        activeParkingTickets = ApplicationManager.getInstance().getRealm().where(ParkingTicket.class).greaterThan("validTo", currentTimestamp).equalTo("status", 1).findAllSorted(fNames, sArray);
        // Shows the "no tickets" label only when the query returns nothing.
        textViewNoTickets.setVisibility(activeParkingTickets.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        // The GDPR prompt is checked on every resume, before the parent's onResume runs.
        if (ApplicationManager.getInstance().shouldShowGDPR()) {
            ApplicationManager.getInstance().showGDPR(getActivity(), "GDPR", getActivity().getResources().getString(R.string.gdpr_link), ApplicationManager.GDPR_ACCEPTED, getActivity().getResources().getString(R.string.accept_gdpr));
        }

        super.onResume();
        // Guards against a resume without bound views, then pushes freshly queried tickets into
        // the adapter so expired ones drop out.
        if(recyclerView != null) {
            updateActiveTickets();
            ((MyTicketsRecyclerViewAdapter)recyclerView.getAdapter()).updateData(activeParkingTickets);
        }
        // The label reads "mark my car" while no car location is stored and "find my car" once one
        // exists; both open the same screen.
        textViewMarkMyCar.setText(getString(ApplicationManager.getInstance().getAppSettings().realmGet$myLocation() == null ? R.string.mark_my_car : R.string.find_my_car));

        setupFavorites();
    }

    /**
     * Clears old favorite views and defers rendering until the next layout pass, because item
     * widths are computed from the container width, which is 0 before it has been measured.
     */
    private void setupFavorites(){
        favorite_table_items.removeAllViews();
        // render once the container has been measured, so its width is known
        favorite_table_items.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it fire once per setupFavorites call;
                // otherwise every later layout pass would append another full set of items.
                favorite_table_items.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                renderFavoriteItems();
            }
        });
    }

    /**
     * Sizes every favorite plus the trailing add button to a share of the container width and
     * appends them in Realm order, the add button last.
     */
    private void renderFavoriteItems(){
        RealmResults<Favorite> realmResults = ApplicationManager.getInstance().getRealm().where(Favorite.class).findAll();
        // The extra one counts the add button, so two favorites give total 3.
        int total = realmResults.size() + 1;
        double itemWidthDividor = total;
        // Up to three items share the full width (three items at 900 px are 300 px each); from
        // four on the divisor is fixed at 3.4, so six items at 900 px are 264 px each and together
        // exceed the container width.
        if (total > 3) {
            itemWidthDividor = 3.4;
        }
        int itemWidth = (int) (favorite_table_items.getWidth() / itemWidthDividor);

        for (Favorite favorite : realmResults) {
            favorite_table_items.addView(createFavorite(favorite, itemWidth));
        }
        favorite_table_items.addView(createAddFavorite(itemWidth));
    }

    private void addNewFavorite() {
        startActivity(new Intent(getActivity(), AddFavoriteActivity.class));
    }

    /**
     * Inflates the add tile with the container as parent only to get its layout params, then
     * applies the computed width; the caller adds it to the container.
     */
    private View createAddFavorite(int widht) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_scroll_add_favorite, favorite_table_items, false);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = widht;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewFavorite();
            }
        });

        return v;
    }

    /**
     * Builds one favorite tile showing its description and plate number ("pn"), sized like the add
     * tile.
     */
    private View createFavorite(Favorite favorite, int widht) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_scroll_favorite, favorite_table_items, false);

        ((TextView) v.findViewById(R.id.textViewFavorite)).setText(favorite.realmGet$description());
        ((TextView) v.findViewById(R.id.textViewFavoritePN)).setText(favorite.realmGet$pn());

        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = widht;

        // The tag carries the Favorite so the shared click handler can recover which item was
        // tapped.
        v.setTag(favorite);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof Favorite) {
                    favSelected((Favorite) v.getTag());
                }
            }
        });
        return v;
    }

    private void setUpRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()){
            @Override
            public void setAutoMeasureEnabled(boolean autoMeasure) {
                super.setAutoMeasureEnabled(true);
            }
        });
        // The adapter is created with the field's current value; updateData in onResume supplies
        // real results.
        recyclerView.setAdapter(new MyTicketsRecyclerViewAdapter(getActivity(), activeParkingTickets));
        // With nested scrolling off, the list does not scroll on its own inside its parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Opens the car-position screen with a custom slide-in transition, whether or not a location
     * is stored.
     */
    @OnClick(R.id.textViewMarkMyCar)
    public void findMyCar() {
        Intent i = new Intent(getActivity(), CarPositionActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
    }

    /**
     * Switches the home screen to its logged-out state.
     */
    public void logout() {
        setItemsLoggedInOut(false);
        mainEmptyView.setVisibility(View.VISIBLE);
    }


// TICKET PURCHASE

    private void favSelected(final Favorite fav) {
        // Stops silently if the token check fails; that check receives the activity, so any prompt
        // is its concern.
        if (!ApplicationManager.getInstance().checkTokenValidity(getActivity()))
            return;

        // Stops when no card is stored; hasCards has already offered to open the cards screen.
        if (!hasCards())
            return;

        // The favorite stores the ticket id as a string, so it is parsed to int to find the
        // matching Ticket row.
        final Ticket ticket = ApplicationManager.getInstance().getRealm().where(Ticket.class).equalTo("id", Integer.parseInt(fav.realmGet$ticketId())).findFirst();

        float price = ApplicationManager.getInstance().calculatePrice(ticket, fav.realmGet$time(), fav.realmGet$pn());
        // Builds the confirmation text from four arguments in order: plate number, formatted
        // duration, formatted price with the ticket's currency, and zone title.
        String message = new MessageFormat(getResources().getString(R.string.buy_ticket_confirmContentFavorite)).format(new String[] {fav.realmGet$pn(), ApplicationManager.getInstance().formatTicketTime(fav.realmGet$time()), ApplicationManager.getInstance().formatTicketPriceOnly(price, ticket.realmGet$currency()), ticket.realmGet$zone().realmGet$title()});

        ApplicationManager.getInstance().showCardsChoice(getActivity(), message, new CardSelectionCallback() {
            @Override
            public void cardSelected(int cardId, String cardTitle, boolean payLater) {
                // Only a positive card id goes on to purchase; any other value ends the flow
                // without a request.
                if (cardId > 0) {
                    Map<String, String> headers = new HashMap<>();

                    // Long-parking tickets send the duration in units of the ticket's minimum
                    // selling time, for example 2880 over 1440 gives 2, priced per day; other
                    // tickets send the raw time priced per minute.
                    if (ApplicationManager.getInstance().getTicketLongParkingType(ticket) > 0) {
                        headers.put("pricePerUnit", "" + ApplicationManager.PRICE_PER_DAY);
                        headers.put("duration", "" + (fav.realmGet$time() / ticket.realmGet$minSellingTime()));
                    } else {
                        headers.put("duration", "" + fav.realmGet$time());
                        headers.put("pricePerUnit", "" + ApplicationManager.PRICE_PER_MINUTES);
                    }
                    // Plate number, ticket id and chosen card complete the parameters shared by
                    // both pricing modes.
                    headers.put("pn", fav.realmGet$pn());
                    headers.put("ticketId", fav.realmGet$ticketId());
                    headers.put("cardId", "" + cardId);

                    buyTicketWithParams(headers, ticket);
                }
            }
        });
    }

    /**
     * Sends one purchase request with the given parameters and handles every outcome; the same map
     * and ticket are reused if the purchase is retried with force.
     */
    private void buyTicketWithParams(final Map<String, String> headers, final Ticket ticket) {
        Location location = ApplicationManager.getInstance().getCurrentLocation();

        // Coordinates are added only when a location is known, so a purchase can still go out
        // without them; a retry overwrites them with the current position.
        if (location != null) {
            headers.put("lat", "" + location.getLatitude());
            headers.put("lng", "" + location.getLongitude());
        }

        // The parameter map is passed into GsonRequest along with a POST to the "/sale" endpoint,
        // and the reply is parsed as ParkingTicketResult.
        GsonRequest<ParkingTicketResult> request = new GsonRequest<>(Request.Method.POST, getActivity(),
                ApplicationManager.SERVER_URL + "/sale", ParkingTicketResult.class,
                headers, new Response.Listener<ParkingTicketResult>() {
            @Override
            public void onResponse(ParkingTicketResult parkingTicketResult) {
                // Only RESPONSE_STATUS_OK counts as a purchase; every other code is shown to the
                // user as an error or a choice.
                if (parkingTicketResult.status.code == ApplicationManager.RESPONSE_STATUS_OK) { // SUCCESSfull ticket buy

                    // validFrom comes in seconds, so it is multiplied by 1000 before finding its
                    // start of day; the long literal keeps the product from overflowing int.
                    parkingTicketResult.data.realmSet$dayString(ApplicationManager.getInstance().startOfDayLong(parkingTicketResult.data.realmGet$validFrom() * 1000L));
                    parkingTicketResult.data.realmSet$localTimestamp(System.currentTimeMillis());
                    parkingTicketResult.data.realmSet$ticketBuyTimestamp(System.currentTimeMillis());
                    // Stores server time minus local time in seconds; for example a server
                    // timestamp of 1000 and a local time of 995000 ms give 1000 - 995 = 5.
                    parkingTicketResult.data.realmSet$timeDiff(parkingTicketResult.data.realmGet$timestamp() - (parkingTicketResult.data.realmGet$localTimestamp() / 1000));

                    // sync with db
                    ApplicationManager.getInstance().copyToRealmOrUpdate(parkingTicketResult.data);

                    // set up notifications, if needed
                    ApplicationManager.getInstance().createNotification(parkingTicketResult.data);

                    // refresh the active tickets
                    updateActiveTickets();
                } else { // purchase failed
                    String message;
                    // An empty server message falls back to the generic purchase-error string.
                    if (parkingTicketResult.status.message.equals("")) {
                        message = getResources().getString(R.string.buy_error_message);
                    } else {
                        message = parkingTicketResult.status.message;
                    }

                    // An expired token or a missing user logs the user out and reports the expired
                    // session instead of the server message.
                    if (parkingTicketResult.status.code == ApplicationManager.RESPONSE_USER_TOKEN_EXPIRED || parkingTicketResult.status.code == ApplicationManager.RESPONSE_USER_NOT_EXISTS) {
                        ApplicationManager.getInstance().logout();
                        ApplicationManager.getInstance().showWarningDialog(getActivity(), getResources().getString(R.string.token_expired), true, null);
                    } else if (parkingTicketResult.status.code == ApplicationManager.RESPONSE_STATUS_NO_PAYING_TIME) { // ask before buying anyway
                        // For RESPONSE_STATUS_NO_PAYING_TIME the server message is shown with a
                        // choice to buy anyway.
                        ApplicationManager.getInstance().showChoiseDialog(getActivity(), getString(R.string.buy), getString(R.string.cancel),
                                message + ". " + getString(R.string.would_you_like_to_buy), true, new WarningDialogCallback() {
                                    @Override
                                    public void ok() {
                                        // The "force" flag is added to the same map and the
                                        // request is sent again, so the retry keeps plate, ticket,
                                        // card and duration.
                                        headers.put("force", "1");
                                        buyTicketWithParams(headers, ticket);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    } else {
                        ApplicationManager.getInstance().showWarningDialog(getActivity(), message, true, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Lack of connectivity gets its own message; all other request failures show the
                // generic purchase error.
                if (error instanceof NoConnectionError) {
                    ApplicationManager.getInstance().showWarningDialog(getActivity(), getResources().getString(R.string.no_internet_connection), true, null);
                } else {
                    ApplicationManager.getInstance().showWarningDialog(getActivity(), getResources().getString(R.string.buy_error_message), true, null);
                }
                Log.d("BUYTICKET", error.toString());
            }
        });
        // Tagging with TAG groups this request under "TICKETS" inside the request queue.
        request.setTag(TAG);

        ApplicationManager.getInstance().addRequest(request);
    }

// BUSINESS LOGIC

    @OnClick(R.id.buttonQuickPayAdd)
    public void quickPayElements() {
        quickPaySelected();
    }

    @OnClick(R.id.textViewParkNow)
    public void quickPaySelected() {
        // open maps when no tickets
        if (quickPayTickets.size() == 0) {
            // With no zone at the current location, the button opens the tickets screen in map
            // mode, and this happens before the login and card checks.
            Intent i = new Intent(getActivity(), TicketsActivity.class);
            i.putExtra("map", true);
            startActivity(i);
            return;
        }

        // Login and stored cards are required only when there is a zone ticket to buy.
        if (!ApplicationManager.getInstance().checkTokenValidity(getActivity()))
            return;

        if (!hasCards())
            return;

        // A single matching zone skips the picker and goes straight to MainActivity; in any other
        // host activity a picker dialog is shown instead.
        if (quickPayTickets.size() == 1 && getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).onItemSelected(quickPayTickets.get(0));
            return;
        }

        // Lists every matching ticket; `which` indexes quickPayTickets, so the list must not
        // change while the dialog is open.
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.title_tickets_activity))
                .setAdapter(new TicketSelectionListAdapter(getActivity(), quickPayTickets, false), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity)getActivity()).onItemSelected(quickPayTickets.get(which));
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Returns whether at least one Card is stored; when none is, it shows a dialog whose OK opens
     * the cards screen.
     */
    private boolean hasCards() {
        if (ApplicationManager.getInstance().getRealm().where(Card.class).findAll().size() == 0) {
            ApplicationManager.getInstance().showChoiseDialog(getActivity(), getResources().getString(R.string.add_cards), getResources().getString(R.string.cancel),
                    getResources().getString(R.string.no_cards_for_buy), false, new WarningDialogCallback() {
                        @Override
                        public void ok() {
                            Intent myIntent = new Intent(getActivity(), CardsActivity.class);
                            startActivity(myIntent);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
            // The dialog does not block, so false is returned at once and the caller aborts; the
            // user must retry after adding a card.
            return false;
        }
        return true;
    }


// LOCATION AND ELEMENTS FOR FAST PAY

    @Override
    public void locationChanged(Location location) {
        // Updates can arrive after the fragment has left its activity; with no activity the views
        // and resources below are not touched.
        if (getActivity() == null)
            return;

        // Container and list are both reset, so every call rebuilds the zone rows from scratch
        // rather than adding to the previous result.
        textViewQuickParkingZonesContainer.removeAllViews();
        quickPayTickets.clear();
        // A null location shows the "GPS not allowed" row and leaves quickPayTickets empty, but
        // skips the colour and icon update at the end.
        if (location == null) {
            if (getActivity() != null) {
                View newTextView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_parking_zone, null);
                ((TextView) newTextView.findViewById(R.id.textViewQuickParkingZones)).setText(getActivity().getResources().getString(R.string.gps_not_allowed));
                textViewQuickParkingZonesContainer.addView(newTextView);
            }
            return;
        }

        // Checks every ticket of every city against each polygon of its zone, building LatLng
        // lists from the stored GPS points on each call.
        for (City c : cities) {
            for (Ticket t : c.realmGet$tickets()) {
                for (PointsList p : t.realmGet$zone().realmGet$polygon()) {
                    List<LatLng> points = new ArrayList<>();

                    for (GPSPoint point : p.realmGet$points()) {
                        points.add(new LatLng(point.realmGet$lat(), point.realmGet$lng()));
                    }

                    // The final false makes polygon edges rhumb lines rather than geodesics when
                    // testing whether the point is inside.
                    if (PolyUtil.containsLocation(new LatLng(location.getLatitude(), location.getLongitude()), points, false)) {
                        // A zone row is added only for a ticket not yet in the list, so one ticket
                        // does not show two rows.
                        if (getActivity() != null && !quickPayTickets.contains(t)) {
                            View newTextView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_parking_zone, null);
                            ((TextView)newTextView.findViewById(R.id.textViewQuickParkingZones)).setText(t.realmGet$title());
                            textViewQuickParkingZonesContainer.addView(newTextView);
                        }
                        quickPayTickets.add(t);
                        // Once one polygon of a ticket contains the point, the rest of its
                        // polygons are skipped and the next ticket is checked.
                        break;
                    }
                }
            }
        }

        // When no polygon matched, a "not a paid zone" row explains the empty list.
        if (quickPayTickets.size() == 0 && getActivity() != null) {
            View newTextView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_parking_zone, null);
            ((TextView)newTextView.findViewById(R.id.textViewQuickParkingZones)).setText(getActivity().getResources().getString(R.string.not_paid_zone));
            textViewQuickParkingZonesContainer.addView(newTextView);
        }

        // set color and text according to tickets near location
        if (getActivity() != null) {
            // Colours, icon and label follow the result: accent colour, map icon and the park-now
            // status text for no zones, green, add icon and the "park now and find" text when at
            // least one matched, which matches the two paths in quickPaySelected.
            buttonQuickPayAdd.setImageResource(quickPayTickets.size() == 0 ? R.drawable.ic_icon_map : R.drawable.ic_icon_add);
            buttonQuickPayAdd.setBackgroundTintList(quickPayTickets.size() == 0 ? ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)) : ColorStateList.valueOf(getResources().getColor(R.color.colorGreenOk)));
            viewStatusIndicator1.setBackgroundColor(quickPayTickets.size() == 0 ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.colorGreenOk));
            viewStatusIndicator2.setBackgroundColor(quickPayTickets.size() == 0 ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.colorGreenOk));
            textViewParkNow.setText(quickPayTickets.size() == 0 ? getResources().getString(R.string.park_now_status) : getResources().getString(R.string.park_now_and_find));
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
