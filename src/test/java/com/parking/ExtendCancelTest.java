package com.parking;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.parking.gui.tickets.BuyTicketActivity;
import com.parking.model.ParkingTicket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static com.parking.BuyTicketTest.open;
import static com.parking.BuyTicketTest.payWithCard;
import static com.parking.BuyTicketTest.plate;
import static com.parking.BuyTicketTest.serverTickets;
import static com.parking.BuyTicketTest.waitForHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: a running ticket tapped in a list opens the buy screen to extend, cancel or print it. */
public class ExtendCancelTest extends AppTestBase {

    @Test
    public void tappedRunningTicketIsExtendedFromItsEnd() {
        String token = buyer();
        BuyTicketActivity extend = open(tapInHomeList(buyOnScreen()));
        assertFalse(plate(extend).isEnabled());
        assertEquals("BA123CD", plate(extend).getText().toString());
        assertEquals("Extend the ticket", text(extend, R.id.buy_ticket_buy));
        assertEquals("15 min", text(extend, R.id.buyTicketTime));
        payWithCard(extend);
        waitForHome(extend);

        ParkingTicket[] sold = serverTickets(token);
        assertEquals(sold[1].validTo, sold[0].validFrom);
        assertEquals(15 * 60, sold[0].validTo - sold[0].validFrom);

        // an all-day ticket can't be extended
        extend = open(new Intent().putExtra("id", 302L).putExtra("rebuy", true).putExtra("pn", "BA123CD").putExtra("isAllDayTicket", true));
        assertEquals("An all-day ticket cannot be extended.", text(extend, R.id.textViewBuyMessage));
        assertFalse(extend.findViewById(R.id.buy_ticket_buy).isEnabled());
    }

    @Test
    public void cancelWithin45SecondsReturnsTheTicketCancelled() throws InterruptedException {
        String token = buyer();
        Intent home = buyOnScreen();
        Thread.sleep(1000); // cancel is offered from the first whole second after buying
        Intent extras = tapInHomeList(home);
        Button cancel = open(new Intent(extras).putExtra("timestamp", System.currentTimeMillis() - 45000)).findViewById(R.id.actionButtonCancel);
        assertEquals(View.GONE, cancel.getVisibility());

        BuyTicketActivity screen = open(extras);
        cancel = screen.findViewById(R.id.actionButtonCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        click(cancel);
        assertEquals("Do you really want to cancel the ticket for BA123CD?", waitForDialogMessage());
        ok();
        waitForHome(screen);
        ParkingTicket stored = realm().where(ParkingTicket.class).findFirst();
        assertEquals(4, stored.realmGet$status());
        assertEquals(4, serverTickets(token)[0].status);

        // shown again, it is a cancelled ticket that can't be bought or cancelled
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onItemSelected(stored);
        screen = open(shadowOf(main).getNextStartedActivity());
        assertEquals("This ticket was cancelled.", text(screen, R.id.textViewBuyMessage));
        assertFalse(screen.findViewById(R.id.buy_ticket_buy).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.actionButtonCancel).getVisibility());
    }

    @Test
    @Config(shadows = {InvoiceWebView.class, InvoicePrinter.class})
    public void invoiceIsFetchedAndPrinted() {
        buyer();
        Intent extras = tapInHomeList(buyOnScreen());
        BuyTicketActivity screen = open(extras);
        InvoicePrinter.document = null;
        click(screen.findViewById(R.id.actionButtonDocument));
        waitFor(() -> InvoicePrinter.document != null);
        assertEquals("City Tickets Document", InvoicePrinter.document);
        assertTrue(InvoiceWebView.html.contains("Invoice no. " + extras.getLongExtra("tid", -1)));
        assertTrue(InvoiceWebView.html.contains("BA123CD"));
    }

    /** Buys 30 min of ticket 101 for BA123CD on the buy screen; returns the intent back home. */
    private static Intent buyOnScreen() {
        BuyTicketActivity buy = open(101);
        plate(buy).setText("BA123CD");
        payWithCard(buy);
        waitForHome(buy);
        return shadowOf(buy).getNextStartedActivity();
    }

    /** Taps the first active ticket on the home screen; returns the buy screen's intent it starts. */
    private static Intent tapInHomeList(Intent home) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        click(list.getChildAt(0));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Robolectric's WebView renders nothing: this one renders loaded HTML on the main thread, as a
     * WebView does, before the page-finished callbacks, and keeps what was rendered when a print
     * document is made.
     */
    @Implements(WebView.class)
    public static class InvoiceWebView extends ShadowWebView {
        static String html;
        private String rendered;

        @Implementation
        protected void loadData(String data, String mimeType, String encoding) {
            new Handler(Looper.getMainLooper()).post(() -> rendered = data);
            performSuccessfulPageLoadClientCallbacks();
            super.loadData(data, mimeType, encoding);
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            html = rendered;
            return null;
        }
    }

    /** Robolectric has no print service: this PrintManager keeps the name of the document sent. */
    @Implements(PrintManager.class)
    public static class InvoicePrinter {
        static String document;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            document = name;
            return null;
        }
    }
}
