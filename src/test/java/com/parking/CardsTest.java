/*
 * Robolectric tests run CardsActivity against the backend, which call reaches with a logged-in
 * token. They cover adding a card through the bank page, choosing the default, renaming, deleting,
 * and showing stored cards when the list request fails. Every screen request shows a
 * ProgressDialog, so waitForRequests polls until none is showing before rows in
 * linearLayoutCardsContainer are read. Each row carries its card id as an Integer tag. serverCards
 * reads the server's own list to compare against, and store writes Card objects straight into
 * Realm.
 */
package com.parking;

import android.content.Intent;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.parking.gui.cards.CardsActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.AppSettings;
import com.parking.model.Card;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the cards screen against /bankCard/list, /changeCardName, /deleteCard and the bank page. */
public class CardsTest extends AppTestBase {

    @Test
    public void addOpensBankPageWithTokenThenListShowsNewCard() {
        // The token is checked inside the bank page URL and is used for server calls.
        String token = loggedInUser();
        ActivityController<CardsActivity> screen = open();
        // A fresh user has no cards, so the container starts empty.
        assertEquals(0, rows(screen).getChildCount());

        click(screen.get().findViewById(R.id.buttonAddCard));
        // A confirmation dialog has to be accepted before the bank page is started.
        ok();
        Intent page = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String url = page.getData().toString();
        // The URL doubles as the assertion message, so a failure shows what was actually built.
        assertTrue(url, url.startsWith(ApplicationManager.APP_DOMAIN + "/profile/card/initialisation?"));
        assertTrue(url, url.contains("token=" + token));

        // The page path is requested directly, with the APP_DOMAIN prefix stripped; after this GET
        // the list is expected to hold one card.
        call("GET", url.substring(ApplicationManager.APP_DOMAIN.length()), null, null);
        // Pausing and resuming makes the screen fetch the list again, as it would on return from
        // the browser.
        screen.pause().resume();
        waitForRequests();
        assertEquals(1, rows(screen).getChildCount());
        View row = rows(screen).getChildAt(0);
        // A single card is both checked as the default and shown as active.
        assertTrue(((RadioButton) row.findViewById(R.id.radioCardSelected)).isChecked());
        assertEquals(screen.get().getString(R.string.card_active), text(row, R.id.textViewCardStatus));
    }

    @Test
    public void setDefaultRenameAndDeleteNonDefault() {
        String token = loggedInUser();
        // With two cards the first row is the default, whose delete button is hidden, as the next
        // assertions show.
        addCard(token);
        addCard(token);
        ActivityController<CardsActivity> screen = open();
        View first = rows(screen).getChildAt(0);
        View second = rows(screen).getChildAt(1);
        int firstId = (Integer) first.getTag();
        int secondId = (Integer) second.getTag();
        // The default card's delete button is INVISIBLE, which keeps its space; other rows show
        // VISIBLE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.buttonDeleteCard).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.buttonDeleteCard).getVisibility());

        // Clicking the radio sets this card as the default on the server, which then lists it
        // first.
        second.findViewById(R.id.radioCardSelected).performClick();
        waitForRequests();
        assertEquals(secondId, serverCards(token).get(0).getAsJsonObject().get("id").getAsInt());
        assertTrue(serverCards(token).get(0).getAsJsonObject().get("isDefault").getAsBoolean());
        screen.pause().resume();
        waitForRequests();
        assertEquals(secondId, (int) (Integer) rows(screen).getChildAt(0).getTag()); // default first

        click(rows(screen).getChildAt(0).findViewById(R.id.buttonEditCard));
        // Padding around the new name is expected to be trimmed, both on screen and on the server.
        findEdit().setText(" Holiday ");
        ok();
        waitForRequests();
        assertEquals("Holiday", text(rows(screen).getChildAt(0), R.id.radioCardSelected));
        assertEquals("Holiday", serverCards(token).get(0).getAsJsonObject().get("title").getAsString());

        // After the rename, row 0 is the new default, so row 1 is the original first card, now
        // deletable.
        click(rows(screen).getChildAt(1).findViewById(R.id.buttonDeleteCard));
        ok();
        waitForRequests();
        assertEquals(1, rows(screen).getChildCount());
        assertEquals(1, serverCards(token).size());
        // Deleting also removes the Card from Realm, checked through its id.
        assertEquals(0, realm().where(Card.class).equalTo("id", firstId).findAll().size());
    }

    @Test
    public void failedListShowsStoredCardsWithStatusAndWarns() {
        AppSettings settings = ApplicationManager.getInstance().getAppSettings();
        realm().beginTransaction();
        // An unrecognised token makes the list request fail, so the screen must fall back to the
        // cards stored below.
        settings.realmSet$token("unknown");
        realm().commitTransaction();
        // Status 7 shows as card_active and status 6 as card_is_blocked, per the assertions below.
        store(1, "Visa", 7, true);
        store(2, "Old", 6, false);

        ActivityController<CardsActivity> screen = open();
        assertEquals(screen.get().getString(R.string.error_at_getting_cards), dialogMessage());
        // The warning is shown, yet both stored cards are still listed, with the default first.
        assertEquals(2, rows(screen).getChildCount());
        assertEquals(screen.get().getString(R.string.card_active), text(rows(screen).getChildAt(0), R.id.textViewCardStatus));
        assertEquals(screen.get().getString(R.string.card_is_blocked), text(rows(screen).getChildAt(1), R.id.textViewCardStatus));
    }

    private static ActivityController<CardsActivity> open() {
        // setup runs the activity to resumed; the wait then covers the initial list request.
        ActivityController<CardsActivity> screen = Robolectric.buildActivity(CardsActivity.class).setup();
        waitForRequests();
        return screen;
    }

    /** Each request of the screen shows a progress dialog until its reply is handled. */
    private static void waitForRequests() {
        // A dialog that was dismissed no longer counts, so the wait ends once every ProgressDialog
        // is gone.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static LinearLayout rows(ActivityController<CardsActivity> screen) {
        return screen.get().findViewById(R.id.linearLayoutCardsContainer);
    }

    private static JsonArray serverCards(String token) {
        // The POST has an empty JSON body; the reply's "data" array holds the cards in server
        // order, with the default first.
        JsonElement reply = JsonParser.parseString(call("POST", "/rest/tsa/bankCard/list", "{}", token));
        return reply.getAsJsonObject().getAsJsonArray("data");
    }

    private static void store(int id, String title, int status, boolean isDefault) {
        Card card = new Card();
        card.realmSet$id(id);
        card.realmSet$title(title);
        card.realmSet$status(status);
        card.realmSet$isDefault(isDefault);
        ApplicationManager.getInstance().copyToRealmOrUpdate(card);
    }
}
