/*
 * Exercises the my-tickets fragment that MainActivity puts into its container. Tickets posted to
 * /rest/tsa/sale reach Realm after onRefresh, rows are ordered by end time, and the map button
 * starts CarPositionActivity with the ticket's Realm id. It also checks that a reused row bound to
 * an ended ticket hides its progress and starts nothing on taps. Refreshing with a token the
 * server does not know shows the token-expired message and clears the stored token.
 */
package com.parking;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.parking.gui.findMyCar.CarPositionActivity;
import com.parking.gui.myTickets.MyTicketsActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.AppSettings;
import com.parking.model.Card;
import com.parking.model.ParkingTicket;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the my-tickets fragment on the main screen, refreshed from /myTickets. */
public class MyTicketsTest extends AppTestBase {

    @Test
    public void refreshListsAllTicketsByEndAndMapButtonFindsByTicket() {
        String token = buyer();
        // The card id comes from the first Card in Realm, so the buyer() setup has to have stored
        // one before this line.
        int card = realm().where(Card.class).findFirst().realmGet$id();
        // Only this sale carries coordinates, appended as extra JSON fields; the 30-minute sale
        // without them is the row whose find-my-car button must be hidden.
        sale(token, card, "BA111AA", 120, ",\"lat\":\"48.142\",\"lng\":\"17.103\"");
        sale(token, card, "BA222BB", 30, "");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_my_tickets));
        shadowOf(Looper.getMainLooper()).idle();
        MyTicketsActivity list = (MyTicketsActivity) main.getSupportFragmentManager().findFragmentById(R.id.container);
        TextView empty = list.getView().findViewById(R.id.textViewNoTickets);
        assertEquals(View.VISIBLE, empty.getVisibility());

        list.onRefresh();
        // The refresh is asynchronous: the wait polls Realm until both sold tickets are stored,
        // and idling the main looper afterwards lets the list redraw.
        waitFor(() -> realm().where(ParkingTicket.class).findAll().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, empty.getVisibility());
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        assertEquals(2, rows.getChildCount());
        // 120 minutes against 30 minutes: BA111AA ends about 90 minutes later, so it comes first
        // even though it was sold first, which shows the order is by end time.
        View longer = rows.getChildAt(0); // ends later, though bought first
        assertEquals("BA111AA", ((TextView) longer.findViewById(R.id.pn)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.buttonFindMyCar).getVisibility());

        longer.findViewById(R.id.buttonFindMyCar).performClick();
        Intent find = shadowOf(main).getNextStartedActivity();
        assertEquals(CarPositionActivity.class.getName(), find.getComponent().getClassName());
        assertTrue(find.getBooleanExtra("findByTicket", false));
        long id = realm().where(ParkingTicket.class).equalTo("pn", "BA111AA").findFirst().realmGet$id();
        // The extra is the ticket's own Realm id, not the tariff id 101 that both tickets share.
        assertEquals(id, find.getLongExtra("id", -1));
    }

    @Test
    public void rowReusedForAnEndedFreeDayTicketShowsItEndedAndIgnoresTaps() {
        loadTickets();
        long now = System.currentTimeMillis() / 1000;
        // A type 1 ticket running from ten minutes ago to an hour ahead, and a type 11 ticket
        // whose one-day window closed a day ago; times are epoch seconds.
        ticket(1, 1, now - 600, now + 3600);
        ticket(2, 11, now - 2 * 86400, now - 86400);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_my_tickets);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // One holder bound twice mimics RecyclerView reuse, so any view state left from the
        // running ticket would show up on the ended one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(holder, 0); // the running ticket
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ticketProgress).getVisibility());
        adapter.bindViewHolder(holder, 1); // the same row reused for the ended one
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ticketProgress).getVisibility());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        holder.itemView.performClick();
        holder.itemView.findViewById(R.id.buttonFindMyCar).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refreshWithUnknownTokenLogsOut() {
        AppSettings settings = ApplicationManager.getInstance().getAppSettings();
        realm().beginTransaction();
        settings.realmSet$token("unknown");
        realm().commitTransaction();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_my_tickets);
        shadowOf(Looper.getMainLooper()).idle();
        ((MyTicketsActivity) main.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitFor(() -> dialogMessage().equals(main.getString(R.string.token_expired)));
        assertNull(ApplicationManager.getInstance().getAppSettings().realmGet$token());
    }

    /**
     * The tariff id 101 and the plate are fixed; only the Realm id, the type and the validity
     * window vary.
     */
    private static void ticket(long id, int type, long validFrom, long validTo) {
        ParkingTicket ticket = new ParkingTicket();
        ticket.realmSet$id(id);
        ticket.realmSet$ticketId(101);
        ticket.realmSet$ticketType(type);
        ticket.realmSet$pn("BA123CD");
        ticket.realmSet$validFrom(validFrom);
        ticket.realmSet$validTo(validTo);
        ApplicationManager.getInstance().copyToRealmOrUpdate(ticket);
    }

    private static void sale(String token, int card, String pn, int minutes, String location) {
        // The JSON body is built by hand; location is either empty or begins with a comma, so it
        // slots in as further fields before the closing brace.
        call("POST", "/rest/tsa/sale", "{\"ticketId\":\"101\",\"pn\":\"" + pn + "\",\"cardId\":\"" + card
                + "\",\"duration\":\"" + minutes + "\",\"pricePerUnit\":\"1\"" + location + "}", token);
    }
}
