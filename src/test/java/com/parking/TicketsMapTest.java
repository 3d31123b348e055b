/*
 * Drives TicketsActivity with the extra map=true and checks the map it builds and what a tap on it
 * does. at() sets the user's location and openMap() builds the activity, then waits until zone
 * polygons are on the map. map() fetches the GoogleMap from the fragment, whose getMapAsync here
 * calls back at once. tap() sends an ACTION_UP at the centre of the fragment's view, which the map
 * turns into its camera target and passes to the map-click listener. The tests read the
 * AlertDialog listing the tickets whose zones contain that point, and then the activity started
 * when one is chosen.
 */
package com.parking;

import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.parking.gui.cards.CardsActivity;
import com.parking.gui.login.LoginActivity;
import com.parking.gui.tickets.BuyTicketActivity;
import com.parking.gui.tickets.TicketsActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.Ticket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: tickets on the map (TicketsActivity with extra map=true, Google Maps stand-in). */
public class TicketsMapTest extends AppTestBase {

    @Test
    public void tapInsideAZoneOffersItsTicketAndOpensTheBuyScreen() {
        // A logged-in user with a card makes a choice go straight to the buy screen, skipping the
        // prompts checked in the last test.
        withCard(loggedInUser());
        at(48.1420, 17.1030);
        TicketsActivity activity = openMap();
        GoogleMap map = map(activity);

        List<String> markers = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            markers.add(m.getTitle());
            // With a location known the view is zoomed in and city markers stay hidden; the wide
            // view below shows them.
            assertFalse(m.isVisible());
        }
        assertEquals("[Bratislava, Brno, Trnava]", markers.toString());
        // One polygon per ticket of an active city (401 of deactivated Nitra is left out).
        assertEquals(8, map.getPolygons().size());
        // With a location the camera zooms to 14.
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        Polygon zoneA = map.getPolygons().get(0); // Bratislava's first ticket, 101, in zone A
        assertEquals(0xFFE53935, zoneA.getStrokeColor());
        assertEquals(0x30E53935, zoneA.getFillColor());

        // The location lies only in ticket 101's polygon, so the dialog offers one choice.
        ListView choices = tapCentre(activity);
        assertEquals(1, choices.getCount());
        assertEquals(101L, ((Ticket) choices.getItemAtPosition(0)).realmGet$id());
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyTicketActivity.class.getName(), buy.getComponent().getClassName());
        // The buy screen receives the chosen ticket's id as the long extra "id".
        assertEquals(101L, buy.getLongExtra("id", 0));
    }

    @Test
    public void overlappingZonesOfferBothTicketsAndTapsOutsideOfferNone() {
        // A point where the zones of tickets 101 and 102 overlap.
        at(48.1475, 17.1125);
        TicketsActivity activity = openMap();
        ListView choices = tapCentre(activity);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < choices.getCount(); i++) {
            ids.add(((Ticket) choices.getItemAtPosition(i)).realmGet$id());
        }
        // Checks membership only, not order; the message prints the ids on failure.
        assertTrue(ids.toString(), ids.size() == 2 && ids.contains(101L) && ids.contains(102L));
        // Dismissed so the latest-dialog checks that follow do not see it.
        ShadowDialog.getLatestDialog().dismiss();

        at(48.1600, 17.0800);
        TicketsActivity outside = openMap();
        // Reset after opening so that only a dialog from the tap itself would count.
        ShadowDialog.reset();
        tap(outside);
        assertNull(ShadowDialog.getLatestDialog());

        // Without a location: the wide view with the city markers shown.
        ApplicationManager.getInstance().onLocationChanged((Location) null);
        GoogleMap wide = map(openMap());
        assertEquals(5.5f, wide.getCameraPosition().zoom, 0f);
        assertTrue(wide.getMarkers().get(0).isVisible());
    }

    @Test
    public void choiceAsksToLogInThenForACard() {
        at(48.1420, 17.1030);
        TicketsActivity activity = openMap();
        // The item view may be null; the activity checks login before anything else.
        tapCentre(activity).performItemClick(null, 0, 0);
        assertEquals("Please log in to buy a ticket.", waitForDialogMessage());
        // Confirming the dialog starts LoginActivity.
        ok();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logged in but with no card added, so the next choice asks for a card.
        loggedInUser();
        tapCentre(activity).performItemClick(null, 0, 0);
        assertEquals("You need a bank card to buy a ticket. Would you like to add one now?", waitForDialogMessage());
        ok();
        assertEquals(CardsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static TicketsActivity openMap() {
        TicketsActivity activity = Robolectric.buildActivity(TicketsActivity.class,
                new Intent().putExtra("map", true)).setup().get();
        // The map container must be shown when the extra is set.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapContainer).getVisibility());
        // Polygons are added only after ticket data loads, so callers wait for them.
        waitFor(() -> !map(activity).getPolygons().isEmpty());
        return activity;
    }

    private static GoogleMap map(TicketsActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Taps the map's centre (the camera target) and returns the ticket choice list shown. */
    private static ListView tapCentre(TicketsActivity activity) {
        tap(activity);
        // The choice list appears in a dialog, possibly after queued work, so the tap is followed
        // by a wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void tap(TicketsActivity activity) {
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, because the map view treats an up event as a tap and the centre
        // pixel maps to the camera target.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        waitFor(() -> true);
    }
}
