/*
 * Drives TicketsActivity in list mode under Robolectric and checks what its RecyclerView shows. It
 * covers city order with favourites first, tickets expanding under a city on click, tariff texts
 * and the info dialog, search filtering, scroll position after expanding, and when ticket data is
 * downloaded again. Each step opens a fresh activity through open(), which waits until the adapter
 * has rows. titles() then lays the list out 10000 pixels tall so that child indices match adapter
 * positions. Cities and settings are read and changed directly in Realm, so a change made in one
 * step is seen by the next activity opened.
 */
package com.parking;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.parking.gui.tickets.TicketsActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.AppSettings;
import com.parking.model.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the tickets list by city (TicketsActivity in list mode). */
public class TicketsListTest extends AppTestBase {

    @Test
    public void listsCitiesAndTheirTicketsWithTariffInfo() {
        TicketsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Nitra is deactivated; the rest by name.
        assertEquals(Arrays.asList("Bratislava", "Brno", "Trnava"), titles(list));

        // Clicking a city row inserts its tickets right after it, so Bratislava's two tickets
        // become rows 1 and 2 and the other cities move down by two.
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Bratislava", "Osobné vozidlá", "Tabuľková tarifa", "Brno", "Trnava"), titles(list));
        assertEquals("0.75 EUR / 30 min", text(list.getChildAt(1), R.id.ticketPrice));
        View table = list.getChildAt(2);
        assertEquals("Time-table tariff", text(table, R.id.ticketPrice));
        assertEquals("08:00 - 18:00", text(table, R.id.textOpening));

        // The info button opens a dialog with one line per time band and its price.
        table.findViewById(R.id.buttonShowInfo).performClick();
        assertEquals("08:00 - 12:00 1 EUR / h\n12:00 - 18:00 2 EUR / h", waitForDialogMessage());

        // Trnava's car park is free every day: no opening hours, no info button.
        list.getChildAt(4).performClick();
        // Trnava is at row 4 with Bratislava still expanded, so its three tickets take rows 5 to 7
        // and row 7 is its third.
        assertEquals("Parkovisko", titles(list).get(7));
        View free = list.getChildAt(7);
        assertEquals("Parking is free today.", text(free, R.id.textOpening));
        assertEquals(View.GONE, free.findViewById(R.id.buttonShowInfo).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void ticketsOpenedWhileScrolledThatFitBelowTheirCityLeaveTheListWhereItIs() {
        TicketsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        rows.findViewByPosition(0).performClick(); // Bratislava's two tickets
        // Advances the main looper a second so item animations and posted scrolls finish before
        // positions are read.
        idleFor(1000);
        rows.findViewByPosition(4).performClick(); // Trnava's three
        idleFor(1000);
        rows.findViewByPosition(3).performClick(); // Brno's three, to measure
        idleFor(1000);
        // With all three cities open, the rows run Bratislava 0, its tickets 1 and 2, Brno 3, its
        // tickets 4 to 6, then Trnava 7.
        int cityHeight = rows.findViewByPosition(0).getHeight();
        // Bratislava's first ticket to Brno's last fill the list once it is scrolled past Bratislava
        list.getLayoutParams().height = rows.findViewByPosition(6).getBottom() - rows.findViewByPosition(1).getTop();
        // Collapses Brno again so that reopening it below can be observed.
        rows.findViewByPosition(3).performClick();
        list.requestLayout();
        idleFor(1000);
        list.scrollBy(0, cityHeight);
        idleFor(1000);

        // Brno's tickets fit below it inside the visible height, so expanding must not scroll and
        // row 1 stays first.
        rows.findViewByPosition(3).performClick();
        idleFor(1000);
        assertEquals(1, rows.findFirstVisibleItemPosition());
    }

    @Test
    public void starPutsFavouriteCitiesFirstAndSearchIgnoresCase() {
        TicketsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Row 2 is Trnava; its star marks it favourite in Realm and moves it to the top.
        list.getChildAt(2).findViewById(R.id.imageViewType).performClick();
        assertEquals(Arrays.asList("Trnava", "Bratislava", "Brno"), titles(list));
        assertTrue(city(2).realmGet$isFavorite());

        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        // Passing false does not submit, yet the list still filters as the text changes; "bR"
        // matches both B cities regardless of case.
        search.setQuery("bR", false);
        assertEquals(Arrays.asList("Bratislava", "Brno"), titles(list));
        search.setQuery("TRN", false);
        assertEquals(Arrays.asList("Trnava"), titles(list));

        // Trnava is row 0 now; unstarring it restores plain name order.
        list.getChildAt(0).findViewById(R.id.imageViewType).performClick();
        assertEquals(Arrays.asList("Bratislava", "Brno", "Trnava"), titles(list));
        assertTrue(!city(2).realmGet$isFavorite());
    }

    @Test
    public void downloadsTicketsOnlyWhenTheStatusHashChanged() {
        open();
        // The regex keeps only the number after "data" in the status response, which must equal
        // the hash stored after the first open.
        long hash = Long.parseLong(call("GET", "/rest/tsa/status", null, null).replaceAll("(?s).*\"data\"\\s*:\\s*(-?\\d+).*", "$1"));
        assertEquals(hash, ApplicationManager.getInstance().getAppSettings().realmGet$hash());

        Realm realm = realm();
        realm.beginTransaction();
        // Renaming city 3 in Realm shows whether the next open reads stored data; with the hash
        // unchanged the stored name appears.
        city(3).realmSet$name("Brno (stored)");
        realm.commitTransaction();
        assertEquals(Arrays.asList("Bratislava", "Brno (stored)", "Trnava"), titles(open().findViewById(R.id.recyclerView)));

        AppSettings settings = ApplicationManager.getInstance().getAppSettings();
        realm.beginTransaction();
        // With the stored hash reset to 0 the next open downloads the tickets again and the
        // server's name replaces the local rename.
        settings.realmSet$hash(0);
        realm.commitTransaction();
        assertEquals(Arrays.asList("Bratislava", "Brno", "Trnava"), titles(open().findViewById(R.id.recyclerView)));
    }

    private static TicketsActivity open() {
        TicketsActivity activity = Robolectric.buildActivity(TicketsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows appear only after the data loads, so tests wait for a non-empty adapter before
        // touching them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static City city(int id) {
        // Returns null when no city has that id.
        return realm().where(City.class).equalTo("id", id).findFirst();
    }

    /** Lays the list out on a tall screen and returns the title of each row shown. */
    private static List<String> titles(RecyclerView list) {
        waitFor(() -> true);
        // Exact 1080 by 10000 specs make every row a child, so no row is left off because it would
        // fall outside the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.title));
        }
        return titles;
    }

}
