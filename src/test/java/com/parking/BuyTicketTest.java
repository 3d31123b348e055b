/*
 * Drives BuyTicketActivity end to end against the local server. Each test opens the screen for a
 * ticket id from the loaded tickets, sets plate and duration, and checks the time and price shown.
 * It then pays through the card dialog and compares what the server and the Realm store hold. The
 * helpers rely on order: payWithCard needs a card in the store, and serverTickets needs the token
 * the user logged in with.
 */
package com.parking;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.parking.gui.tickets.BuyTicketActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.Card;
import com.parking.model.MyTicketsResult;
import com.parking.model.ParkingTicket;
import com.parking.model.PlateNumberModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: buying a ticket on BuyTicketActivity (extra "id") against the back-end replacement. */
public class BuyTicketTest extends AppTestBase {

    @Test
    public void buyStoresTicketPlateAndAlarmThenGoesHome() {
        // buyer leaves a logged-in user with one card on the server and in the store, as
        // payWithCard needs; the token is kept for querying the server's tickets.
        String token = buyer();
        // The position set here is what the server stores as the ticket's location, checked below
        // at latitude 48.1420.
        at(48.1420, 17.1030);
        BuyTicketActivity buy = open(101);
        plate(buy).setText("BA123CD");
        // One plus step from the 30-minute start gives 45 minutes; at 1.5 EUR/h that is 1.125 EUR,
        // shown as 1.13.
        click(buy.findViewById(R.id.buttonPlus));
        assertEquals("Buy a ticket for BA123CD in Zóna A - Staré Mesto for 1.13 EUR?", payWithCard(buy));
        waitForHome(buy);

        ParkingTicket sold = serverTickets(token)[0];
        assertEquals(101, sold.ticketId);
        assertEquals("BA123CD", sold.pn);
        // Times are Unix seconds, so 45 minutes is 2700 between validFrom and validTo.
        assertEquals(45 * 60, sold.validTo - sold.validFrom);
        assertEquals(48.1420, sold.location.realmGet$lat(), 1e-6);
        Realm realm = realm();
        assertEquals(sold.validTo, realm.where(ParkingTicket.class).equalTo("id", sold.id).findFirst().realmGet$validTo());
        // The plate of a bought ticket is remembered in the store for later purchases.
        assertEquals("BA123CD", realm.where(PlateNumberModel.class).findFirst().realmGet$plateNumber());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The alarm is in milliseconds, 15 minutes before the end: validTo × 1000 − 900000.
        assertEquals(sold.validTo * 1000 - 15 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void plateFilterAndLengthEnableBuying() {
        loadTickets();
        BuyTicketActivity buy = open(101);
        View buyButton = buy.findViewById(R.id.buy_ticket_buy);
        // With an empty plate buying is off, and the stored-plate picker stays hidden while no
        // plates are stored.
        assertFalse(buyButton.isEnabled());
        assertEquals(View.GONE, buy.findViewById(R.id.buttonPlateNumberSelect).getVisibility());
        plate(buy).setText("BA-123CD");
        // Text with a disallowed character is rejected whole, leaving the field empty, and a toast
        // names the character.
        assertEquals("", plate(buy).getText().toString());
        assertEquals("The character - is not allowed.", ShadowToast.getTextOfLatestToast());
        plate(buy).setText("ba12c");
        // Lower case is turned to upper case; BA12C (five characters) keeps buying off, and
        // appending d (six) turns it on.
        assertEquals("BA12C", plate(buy).getText().toString());
        assertFalse(buyButton.isEnabled());
        plate(buy).append("d");
        assertTrue(buyButton.isEnabled());

        // stored plates: the first is filled in, the others are offered
        for (String number : new String[]{"NR555AA", "TT777BB"}) {
            PlateNumberModel stored = new PlateNumberModel();
            stored.realmSet$plateNumber(number);
            ApplicationManager.getInstance().copyToRealmOrUpdate(stored);
        }
        // Reopening makes the screen read the stored plates; the first fills the field, so buying
        // is enabled at once.
        buy = open(101);
        assertEquals("NR555AA", plate(buy).getText().toString());
        assertTrue(buy.findViewById(R.id.buy_ticket_buy).isEnabled());
        click(buy.findViewById(R.id.buttonPlateNumberSelect));
        ListView plates = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list rows appear only after the looper runs, so the test waits for both before
        // tapping the second.
        waitFor(() -> plates.getChildCount() == 2);
        click(plates.getChildAt(1));
        assertEquals("TT777BB", plate(buy).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void plusMinusAndSliderStepByGranularity() {
        loadTickets();
        BuyTicketActivity buy = open(101); // 1.5 EUR/h, 30-180 min in steps of 15
        assertEquals("30 min", text(buy, R.id.buyTicketRangeStart));
        assertEquals("3 h", text(buy, R.id.buyTicketRangeEnd));
        assertTime(buy, "30 min", "0.75 EUR");
        click(buy.findViewById(R.id.buttonMinus));
        // Minus at the 30-minute minimum changes neither time nor price.
        assertTime(buy, "30 min", "0.75 EUR");
        click(buy.findViewById(R.id.buttonPlus));
        assertTime(buy, "45 min", "1.13 EUR");
        slider(buy).setProgress(37);
        // Slider position 37 is shown as 1 h, a whole 15-minute step, priced at 1.50 EUR.
        assertTime(buy, "1 h", "1.50 EUR");
        slider(buy).setProgress(150);
        // Plus goes no further than the 3-hour end: 3 h × 1.5 EUR = 4.50 EUR.
        click(buy.findViewById(R.id.buttonPlus));
        assertTime(buy, "3 h", "4.50 EUR");
    }

    @Test
    public void priceFollowsTheTariff() {
        String token = buyer();

        // table: 1 EUR/h 08-12, 2 EUR/h 12-18; priced from the end of a ticket ending at 09:00
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        // A rebuy carries the old ticket's plate and its end in seconds, and the price is counted
        // from that end.
        BuyTicketActivity buy = open(new Intent().putExtra("id", 102L).putExtra("rebuy", true)
                .putExtra("pn", "BA123CD").putExtra("validTo", nine.getTimeInMillis() / 1000));
        assertEquals("Time-table tariff", text(buy, R.id.textViewTariffType));
        slider(buy).setProgress(225);
        // From 09:00, four hours cost 3 h × 1 EUR up to 12:00 plus 1 h × 2 EUR, so 5 EUR.
        assertTime(buy, "4 h", "5 EUR");

        // interval: 60 min at 0.5, 60 at 1.0, 240 at 2.0 EUR/h; the plate already had 60 min today
        ParkingTicket today = new ParkingTicket();
        today.realmSet$id(900);
        today.realmSet$ticketId(201);
        today.realmSet$pn("BA123CD");
        today.realmSet$validFrom(ApplicationManager.getInstance().startOfDay(new Date()));
        today.realmSet$validTo(today.realmGet$validFrom() + 3600);
        // This stored ticket of the same tariff and plate used up the first 60-minute row today.
        ApplicationManager.getInstance().copyToRealmOrUpdate(today);
        buy = open(201);
        plate(buy).setText("BA123CD");
        slider(buy).setProgress(60);
        // The next 90 minutes are 60 at 1.0 EUR/h (1 EUR) and 30 at 2.0 EUR/h (1 EUR), so 2 EUR.
        assertTime(buy, "1h 30min", "2 EUR");

        // fixed price: the time can't change
        buy = open(301);
        assertTime(buy, "2 h", "50 CZK");
        // A fixed-price ticket disables both the slider and the plus button.
        assertFalse(slider(buy).isEnabled());
        assertFalse(buy.findViewById(R.id.buttonPlus).isEnabled());

        // day units: 150 CZK a day
        buy = open(303);
        assertTrue(((CompoundButton) buy.findViewById(R.id.buy_ticket_days_switch)).isChecked());
        assertTime(buy, "1 day", "150 CZK");
        // Day units step by whole days: one plus moves 1 day at 150 CZK to 2 days at 300 CZK.
        click(buy.findViewById(R.id.buttonPlus));
        assertTime(buy, "2 days", "300 CZK");

        // all day: 250 CZK, sold to the end of the day
        buy = open(302);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_ticket_all_day_container).getVisibility());
        ((CompoundButton) buy.findViewById(R.id.buy_ticket_all_day_switch)).setChecked(true);
        // Turning on all day replaces the duration with the flat 250 CZK.
        assertTime(buy, "All day", "250 CZK");
        plate(buy).setText("BA123CD");
        payWithCard(buy);
        waitForHome(buy);
        ParkingTicket sold = serverTickets(token)[0];
        assertTrue(sold.isAllDayTicket);
        assertEquals(250f, sold.price, 0.001f);
        // The server ends an all-day ticket at endOfDay of the day it starts.
        assertEquals(ApplicationManager.getInstance().endOfDay(new Date(sold.validFrom * 1000)), sold.validTo);
    }

    @Test
    public void serverChargesThePriceTheScreenShowed() {
        String token = buyer();
        // interval ticket twice for one plate: the second is priced after the minutes the first used
        assertEquals(buyFor(201, "KE101AA", 150), serverTickets(token)[0].price, 0.001f);
        // The second purchase for the same plate is priced after the first ticket's minutes, and
        // the server's newest ticket must carry exactly that price.
        assertEquals(buyFor(201, "KE101AA", 30), serverTickets(token)[0].price, 0.001f);
        // table ticket for 1h 30min
        assertEquals(buyFor(102, "KE101AA", 75), serverTickets(token)[0].price, 0.001f);
    }

    @Test
    public void intervalPartlyUsedTodayIsChargedForWhatIsLeftOfIt() {
        loadTickets();
        // 1h 30min of ticket 201 (rows 60 min at 0.5/h, 60 at 1.0/h, 240 at 2.0/h) ended today
        ParkingTicket used = new ParkingTicket();
        used.realmSet$id(1);
        used.realmSet$ticketId(201);
        used.realmSet$pn("KE101AA");
        used.realmSet$validTo(ApplicationManager.getInstance().startOfDay(new Date()) + 9 * 3600);
        used.realmSet$validFrom(used.realmGet$validTo() - 90 * 60);
        ApplicationManager.getInstance().copyToRealmOrUpdate(used);
        BuyTicketActivity buy = open(201);
        plate(buy).setText("KE101AA");
        slider(buy).setProgress(30); // 1 h: 30 min at 1.0/h, then 30 min at 2.0/h
        // The remaining hour is 30 min at 1.0 EUR/h (0.5) plus 30 min at 2.0 EUR/h (1.0), so 1.5
        // in all.
        assertEquals(1.5f, Float.parseFloat(text(buy, R.id.buyTicketPrice).split(" ")[0]), 0.001f);
    }

    @Test
    public void serverRefusalsShowTheirMessage() {
        buyer();
        BuyTicketActivity buy = open(101);
        plate(buy).setText("BA123CD");

        // This swaps the stored token for a new account with no card, while the store still holds
        // the first account's card.
        loggedInUser(); // another account, without a card
        payWithCard(buy);
        assertEquals("You have no bank card set up.", waitForDialogMessage());
        ok();

        // The second account now has a card on the server, but the dialog still pays with the
        // first account's stored card.
        addCard(ApplicationManager.getInstance().getAppSettings().realmGet$token());
        payWithCard(buy); // the stored card is the first account's
        assertEquals("This card does not belong to you.", waitForDialogMessage());
        ok();

        Realm realm = realm();
        realm.beginTransaction();
        ApplicationManager.getInstance().getAppSettings().realmSet$token("expired");
        realm.commitTransaction();
        payWithCard(buy);
        assertEquals("Your session has expired. Please log in again.", waitForDialogMessage());
        // On an expired session the app clears the stored token and deletes the stored cards;
        // confirming then leads to MainActivity.
        assertNull(ApplicationManager.getInstance().getAppSettings().realmGet$token());
        assertEquals(0, realm.where(Card.class).findAll().size());
        ok();
        assertEquals(MainActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeZoneAsksThenBuysWithForce() {
        String token = buyer();
        BuyTicketActivity buy = open(203);
        // For a zone that is free today, the screen shows that instead of start and end times.
        assertEquals("Parking is free today.", text(buy, R.id.buyTicketStartEndTime));
        plate(buy).setText("BA123CD");
        payWithCard(buy);
        assertEquals("Parking in the zone Kamenný mlyn is free today. Would you like to buy it anyway?", waitForDialogMessage());
        // The first attempt only asks; the server holds no ticket until the question is confirmed.
        assertEquals(0, serverTickets(token).length);
        ok();
        waitForHome(buy);
        ParkingTicket bought = serverTickets(token)[0];
        assertEquals(203, bought.ticketId);

        // an extension is sent again as one
        BuyTicketActivity extend = open(new Intent().putExtra("id", 203L).putExtra("rebuy", true).putExtra("pn", "BA123CD").putExtra("validTo", bought.validTo));
        payWithCard(extend);
        waitFor(() -> dialogMessage().endsWith("Would you like to buy it anyway?"));
        ok();
        waitForHome(extend);
        // The extension starts exactly where the first ticket ended.
        assertEquals(bought.validTo, serverTickets(token)[0].validFrom);
    }

    // ---- helpers, also used by ExtendCancelTest ----

    static BuyTicketActivity open(long ticketId) {
        return open(new Intent().putExtra("id", ticketId));
    }

    static BuyTicketActivity open(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        // setClass makes the extras an explicit intent for the screen; setup runs the lifecycle
        // through resume, so the views are ready.
        return Robolectric.buildActivity(BuyTicketActivity.class, extras.setClass(app, BuyTicketActivity.class)).setup().get();
    }

    /** Taps buy and pays with the only card, which the choice dialog preselects; returns its question. */
    static String payWithCard(BuyTicketActivity buy) {
        click(buy.findViewById(R.id.buy_ticket_buy));
        // The question is read from the card dialog before ok() taps its positive button.
        String question = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewCardBuyMessage);
        ok();
        return question;
    }

    static void waitForHome(BuyTicketActivity buy) {
        // Skips the location permission request a main screen opened earlier may have left.
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null && shadowOf(buy).peekNextStartedActivity().getComponent() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(buy).peekNextStartedActivity().getComponent().getClassName());
    }

    /** Buys the ticket for the plate at the slider position; returns the price the screen showed. */
    private static float buyFor(long ticketId, String pn, int progress) {
        BuyTicketActivity buy = open(ticketId);
        plate(buy).setText(pn);
        slider(buy).setProgress(progress);
        // The price is read before paying, since afterwards the screen hands over to MainActivity.
        String shown = text(buy, R.id.buyTicketPrice);
        payWithCard(buy);
        waitForHome(buy);
        // Only the number before the space is parsed, so "2 EUR" gives 2.0.
        return Float.parseFloat(shown.split(" ")[0]);
    }

    /** The user's tickets as the server stored them, newest first. */
    static ParkingTicket[] serverTickets(String token) {
        // The token is sent as a header named token, and the reply's data list is parsed with Gson
        // into an array, where [0] is the newest ticket.
        return new Gson().fromJson(call("POST", "/rest/tsa/myTickets", null, token), MyTicketsResult.class).data.toArray(new ParkingTicket[0]);
    }

    static EditText plate(BuyTicketActivity buy) {
        return buy.findViewById(R.id.buyTicketPlateNumber);
    }

    static SeekBar slider(BuyTicketActivity buy) {
        return buy.findViewById(R.id.buyTicketSlider);
    }

    static void assertTime(BuyTicketActivity buy, String time, String price) {
        assertEquals(time, text(buy, R.id.buyTicketTime));
        assertEquals(price, text(buy, R.id.buyTicketPrice));
    }
}
