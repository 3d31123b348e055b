/*
 * Robolectric tests drive CarPositionActivity through three flows: marking the current location
 * with a note, starting a geo navigation intent, and clearing the mark. After each step they check
 * the MyLocation held in AppSettings and which panels are visible. A second test marks with no
 * location available and then with a whitespace note. A third test opens the screen for a stored
 * ticket, found by its Realm id, and checks the map camera, the marker and the navigation target.
 * assertPanels compares the navigate, mark and remove layouts, in that order.
 */
package com.parking;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.parking.gui.findMyCar.CarPositionActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.GPSPoint;
import com.parking.model.MyLocation;
import com.parking.model.ParkingTicket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: marking, navigating to and clearing the car's position, and finding a ticket's car. */
public class CarPositionTest extends AppTestBase {

    @Test
    public void markWithNoteNavigateAndRemove() {
        // The location is set before the screen is built, so it can be read when mark is tapped;
        // the same coordinates are asserted on the saved mark below.
        at(48.1420, 17.1030);
        CarPositionActivity screen = Robolectric.buildActivity(CarPositionActivity.class).setup().get();
        // Nothing is marked yet, so only the mark panel shows.
        assertPanels(screen, View.GONE, View.VISIBLE, View.GONE);

        click(screen.findViewById(R.id.buttonMarkMyPosition));
        // The note is typed into the dialog's text field before ok confirms it.
        findEdit().setText("Level 2");
        ok();
        MyLocation mark = ApplicationManager.getInstance().getAppSettings().realmGet$myLocation();
        assertEquals("Level 2", mark.realmGet$description());
        assertEquals(48.1420, mark.realmGet$position().realmGet$lat(), 1e-9);
        assertEquals(17.1030, mark.realmGet$position().realmGet$lng(), 1e-9);
        // Once a mark exists the panels invert: navigate and remove show, mark hides.
        assertPanels(screen, View.VISIBLE, View.GONE, View.VISIBLE);

        click(screen.findViewById(R.id.buttonStartNavigation));
        Intent navigate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The coordinates appear as Double.toString prints them, so 48.1420 becomes 48.142 and
        // 17.1030 becomes 17.103.
        assertEquals("geo:0,0?q=48.142,17.103", navigate.getData().toString());

        click(screen.findViewById(R.id.buttonCancelPosition));
        // Cancelling sets myLocation back to null, and the panels return to their starting state.
        assertNull(ApplicationManager.getInstance().getAppSettings().realmGet$myLocation());
        assertPanels(screen, View.GONE, View.VISIBLE, View.GONE);
    }

    @Test
    public void blankNoteGetsDefaultAndNoLocationWarns() {
        // No location is set here, so the first tap must warn with position_not_available and save
        // nothing.
        CarPositionActivity screen = Robolectric.buildActivity(CarPositionActivity.class).setup().get();
        click(screen.findViewById(R.id.buttonMarkMyPosition));
        assertEquals(screen.getString(R.string.position_not_available), dialogMessage());
        assertNull(ApplicationManager.getInstance().getAppSettings().realmGet$myLocation());

        at(48.1420, 17.1030);
        click(screen.findViewById(R.id.buttonMarkMyPosition));
        // A whitespace-only note is expected to be replaced by the my_car_position string.
        findEdit().setText("   ");
        ok();
        assertEquals(screen.getString(R.string.my_car_position),
                ApplicationManager.getInstance().getAppSettings().realmGet$myLocation().realmGet$description());
    }

    @Test
    public void findByTicketCentresOnTicketLocation() {
        ParkingTicket ticket = new ParkingTicket();
        // Id 7 is the key the "id" extra below looks up; this test asserts nothing about ticketId
        // or the plate.
        ticket.realmSet$id(7);
        ticket.realmSet$ticketId(101);
        ticket.realmSet$pn("BA123CD");
        GPSPoint point = new GPSPoint();
        point.realmSet$lat(48.1475);
        point.realmSet$lng(17.1125);
        ticket.realmSet$location(point);
        ApplicationManager.getInstance().copyToRealmOrUpdate(ticket);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarPositionActivity.class);
        intent.putExtra("findByTicket", true);
        // The extra is put as a long, matching the id set on the stored ticket.
        intent.putExtra("id", 7L);
        CarPositionActivity screen = Robolectric.buildActivity(CarPositionActivity.class, intent).setup().get();
        // In ticket mode only the navigate panel shows; marking and removing are hidden.
        assertPanels(screen, View.VISIBLE, View.GONE, View.GONE);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertEquals(48.1475, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(17.1125, map[0].getCameraPosition().target.longitude, 1e-9);
        // Exactly one marker is expected: the ticket's location.
        assertEquals(1, map[0].getMarkers().size());

        click(screen.findViewById(R.id.buttonStartNavigation));
        // Navigation targets the ticket's point, not a marked car position.
        assertEquals("geo:0,0?q=48.1475,17.1125", shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    /**
     * The expected values are View visibility constants for the navigate, mark and remove layouts.
     */
    private static void assertPanels(CarPositionActivity screen, int navigate, int mark, int remove) {
        assertEquals(navigate, screen.findViewById(R.id.layoutNavigate).getVisibility());
        assertEquals(mark, screen.findViewById(R.id.layoutMark).getVisibility());
        assertEquals(remove, screen.findViewById(R.id.layoutRemove).getVisibility());
    }
}
