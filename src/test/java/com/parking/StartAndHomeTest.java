/*
 * Covers the splash screen and the home screen of MainActivity. The splash test deletes the Realm
 * file, so creating SplashScreen must make the settings row; it then advances the looper to see
 * MainActivity started and the splash finishing. The home tests check the logged-out and logged-in
 * layouts built from Realm tickets, favourites and a stored car location, and the menu's three
 * targets. They also check the quick-park line, which follows simulated or pushed locations and
 * the answer to the location permission request.
 */
package com.parking;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parking.gui.SplashScreen;
import com.parking.gui.cards.CardsActivity;
import com.parking.gui.settings.SettingsActivity;
import com.parking.gui.tickets.TicketsActivity;
import com.parking.helper.MyCustomIndicator;
import com.parking.manager.ApplicationManager;
import com.parking.model.Favorite;
import com.parking.model.MyLocation;
import com.parking.model.ParkingTicket;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 (start: splash screen) and job 2 (the home screen). */
public class StartAndHomeTest extends AppTestBase {

    @Test
    public void splashMakesSettingsShowsVersionAndHandsOverToMain() {
        Realm.deleteRealm(new RealmConfiguration.Builder().name("ep.realm").build());
        // With the file gone there is no settings row, so the next assertions show the splash
        // creates it.
        assertNull(ApplicationManager.getInstance().getAppSettings());

        // the indicator is checked at once: Robolectric runs animations through when it idles
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create();
        SplashScreen splash = controller.get();
        // The settings row made at start has id 1.
        assertEquals(1, ApplicationManager.getInstance().getAppSettings().realmGet$id());
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.textViewSplashVersion)).getText().toString());
        AVLoadingIndicatorView indicator = splash.findViewById(R.id.loadingIndicator);
        assertTrue(indicator.getIndicator() instanceof MyCustomIndicator);
        assertTrue(indicator.getIndicator().isRunning());
        // create() alone does not hand over; the next activity is started only after the later
        // lifecycle steps and two seconds of looper time.
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.start().resume().visible();
        // idleFor moves the paused main looper's clock ahead two seconds and runs what was posted
        // to run within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeLoggedOutShowsLoginHintAndAddFavouriteTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One idle pass lets UI updates posted during setup run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Log in to see your tickets.", text(main, R.id.textViewEmptySelection));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainEmptyView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("Mark my car", text(main, R.id.textViewMarkMyCar));
        ViewGroup favourites = main.findViewById(R.id.favorite_table_items);
        // Logged out with no favourites, only the add-favourite tile is present.
        assertEquals(1, favourites.getChildCount());
        assertEquals(main.getString(R.string.add_favorite), texts(favourites).get(0));
        // Until a location arrives the zones line shows the searching text.
        assertEquals(main.getString(R.string.searching_location), texts(main.findViewById(R.id.textViewQuickParkingZonesContainer)).get(0));
    }

    @Test
    public void mainMenuOpensTicketsCardsAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Parallel arrays: menu item i must start screens[i].
        int[] items = {R.id.action_tickets, R.id.action_cards, R.id.action_settings};
        Class<?>[] screens = {TicketsActivity.class, CardsActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeLoggedInListsActiveTicketsAndFavourites() {
        loggedInUser();
        long now = System.currentTimeMillis() / 1000;
        // Of the three tickets only id 1, still valid and with status 1, is listed, as the item
        // count of 1 below shows.
        storeTicket(1, 1, now + 3600);
        storeTicket(2, 1, now - 60);        // expired
        storeTicket(3, 4, now + 3600);      // cancelled
        Favorite favourite = new Favorite();
        favourite.realmSet$id(0);
        favourite.realmSet$description("Work");
        favourite.realmSet$pn("BA123AB");
        favourite.realmSet$ticketId("101");
        favourite.realmSet$time(60);
        ApplicationManager.getInstance().copyToRealmOrUpdate(favourite);
        MyLocation car = new MyLocation();
        car.realmSet$id(1);
        Realm realm = realm();
        realm.beginTransaction();
        // Realm objects change only inside a transaction; a stored car location turns the tile
        // from "Mark my car" into "Find my car".
        ApplicationManager.getInstance().getAppSettings().realmSet$myLocation(realm.copyToRealmOrUpdate(car));
        realm.commitTransaction();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The empty text is still set while its container is hidden.
        assertEquals("You have no active tickets.", text(main, R.id.textViewEmptySelection));
        assertEquals(View.GONE, main.findViewById(R.id.mainEmptyView).getVisibility());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.textViewNoTickets).getVisibility());
        assertEquals("Find my car", text(main, R.id.textViewMarkMyCar));
        List<String> tiles = texts(main.findViewById(R.id.favorite_table_items));
        // Each favourite shows its description then its plate, with the add tile last.
        assertEquals(List.of("Work", "BA123AB", main.getString(R.string.add_favorite)), tiles);
    }

    @Test
    public void quickParkLineFollowsTheLocation() {
        loadTickets();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup zones = main.findViewById(R.id.textViewQuickParkingZonesContainer);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Setup asks for location at once, fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);

        // permission granted: the app listens to the location providers
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not answer permission requests itself, so the result callback is called
        // by hand.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        LocationManager locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The first fix goes through the shadowed LocationManager; the later ones are pushed
        // straight into ApplicationManager.onLocationChanged, and the line is updated without
        // another idle.
        shadowOf(locationManager).simulateLocation(location(48.1420, 17.1030));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Osobné vozidlá"), texts(zones));
        assertEquals(main.getString(R.string.park_now_and_find), text(main, R.id.textViewParkNow));

        ApplicationManager.getInstance().onLocationChanged(location(48.1475, 17.1125));
        // Here two zones overlap, and both names are listed.
        assertEquals(List.of("Osobné vozidlá", "Tabuľková tarifa"), texts(zones));

        ApplicationManager.getInstance().onLocationChanged(location(48.1600, 17.0800));
        // Outside every zone the line shows the not-paid text, and the park-now label changes with
        // it.
        assertEquals(List.of(main.getString(R.string.not_paid_zone)), texts(zones));
        assertEquals(main.getString(R.string.park_now_status), text(main, R.id.textViewParkNow));

        // location refused: the main screen tells the home screen no location will come
        main.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denial replaces the zone names with the GPS-not-allowed text.
        assertEquals(List.of(main.getString(R.string.gps_not_allowed)), texts(zones));
    }

    private static void storeTicket(long id, int status, long validTo) {
        ParkingTicket ticket = new ParkingTicket();
        ticket.realmSet$id(id);
        ticket.realmSet$ticketId(101);
        ticket.realmSet$status(status);
        ticket.realmSet$pn("BA123AB");
        // Each stored ticket lasts one hour up to validTo, in epoch seconds.
        ticket.realmSet$validFrom(validTo - 3600);
        ticket.realmSet$validTo(validTo);
        ApplicationManager.getInstance().copyToRealmOrUpdate(ticket);
    }

    /** The non-empty texts under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // Empty TextViews add nothing; children are visited depth first in index order, which
        // gives the layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
