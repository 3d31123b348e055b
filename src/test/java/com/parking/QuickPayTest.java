/*
 * Tests the home screen's quick pay buttons, with tickets loaded and fine location granted before
 * MainActivity is built. Positions set through at() pick the zones. One zone opens
 * BuyTicketActivity for ticket 101. Two zones bring a list dialog, and the tapped row's ticket is
 * the one started. No zone opens TicketsActivity in map mode. Without login or without a card, a
 * prompt's OK leads to LoginActivity or CardsActivity.
 */
package com.parking;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.parking.gui.cards.CardsActivity;
import com.parking.gui.login.LoginActivity;
import com.parking.gui.tickets.BuyTicketActivity;
import com.parking.gui.tickets.TicketsActivity;
import com.parking.model.Ticket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: quick pay from the home screen ("park now" and the add/map button). */
public class QuickPayTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void ticketsStoredAndHomeShown() {
        loadTickets();
        // Granting before setup means MainActivity is created with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void parkNowInOneZoneOpensTheBuyScreenForItsTicket() {
        withCard(loggedInUser());
        at(48.1420, 17.1030);
        main.findViewById(R.id.textViewParkNow).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyTicketActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(101L, buy.getLongExtra("id", 0));
    }

    @Test
    public void twoZonesOfferAChoiceAndNoZoneOpensTheMap() {
        withCard(loggedInUser());
        at(48.1475, 17.1125);
        main.findViewById(R.id.buttonQuickPayAdd).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choices.getCount());
        // The order of the two choices is not fixed, so the test accepts either ticket and only
        // requires the rows to differ.
        long second = ((Ticket) choices.getItemAtPosition(1)).realmGet$id();
        assertTrue(second == 101L || second == 102L);
        assertTrue(second != ((Ticket) choices.getItemAtPosition(0)).realmGet$id());
        // an offered ticket deleted meanwhile still gets a row
        realm().beginTransaction();
        ((Ticket) choices.getItemAtPosition(0)).deleteFromRealm();
        realm().commitTransaction();
        choices.invalidateViews();
        // A ListView creates child rows only when measured and laid out, so this is needed before
        // counting children.
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 1080, choices.getMeasuredHeight());
        assertEquals(2, choices.getChildCount());
        // Taps the second row, whose ticket still exists, and expects its id in the started
        // intent.
        choices.performItemClick(null, 1, 1);
        waitFor(() -> true);
        assertEquals(second, shadowOf(main).getNextStartedActivity().getLongExtra("id", 0));

        // A point inside no zone: the same button now opens the ticket map.
        at(48.1600, 17.0800);
        main.findViewById(R.id.buttonQuickPayAdd).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketsActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("map", false));
    }

    @Test
    public void asksToLogInThenOffersTheCardsScreen() {
        at(48.1420, 17.1030);
        main.findViewById(R.id.textViewParkNow).performClick();
        assertEquals("Please log in to buy a ticket.", waitForDialogMessage());
        ok();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After logging in but still without a card, the same tap asks for a bank card instead.
        loggedInUser();
        main.findViewById(R.id.textViewParkNow).performClick();
        assertEquals("You need a bank card to buy a ticket. Would you like to add one now?", waitForDialogMessage());
        ok();
        assertEquals(CardsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
