/*
 * Robolectric tests cover favourites: validation on AddFavoriteActivity, creating and editing
 * Favorite records, deleting through the menu, and buying by tapping a tile on MainActivity. Real
 * spinner selection is switched on around each test by a system property, so select idles the main
 * looper after setSelection for the screen to see the choice. store writes Favorite rows directly.
 * buyFromTile taps a tile, confirms the card dialog and waits until exactly one ParkingTicket is
 * in Realm, so the sale test that buys twice deletes tickets in between.
 */
package com.parking;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.parking.gui.settings.AddFavoriteActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.Favorite;
import com.parking.model.ParkingTicket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: favourites made on AddFavoriteActivity, shown as home tiles and bought from there. */
public class FavoritesTest extends AppTestBase {

    /** Spinners report a selection on their next layout, as on Android (Robolectric reports it at once otherwise). */
    @Before
    public void realSpinners() {
        // Set before each test, so spinners built during it use the real, deferred selection.
        System.setProperty(SPINNERS, "true");
    }

    @After
    public void fakeSpinners() {
        // Cleared afterwards, so the property doesn't carry over to other tests in the same JVM.
        System.clearProperty(SPINNERS);
    }

    private static final String SPINNERS = "robolectric.useRealSpinnerSelection";

    @Test
    public void addedFavoriteShowsOnHomeAndBuysThroughSale() {
        buyer();
        AddFavoriteActivity add = Robolectric.buildActivity(AddFavoriteActivity.class).setup().get();
        // The city is chosen first; the zone spinner is then searched by its displayed text.
        select(add.findViewById(R.id.edit_text_city), "Bratislava");
        select(add.findViewById(R.id.edit_text_zone), "Osobné vozidlá");
        click(add.findViewById(R.id.buttonPlus));
        ((EditText) add.findViewById(R.id.edit_text_description)).setText("Work");
        ((EditText) add.findViewById(R.id.edit_text_pn)).setText("ba123cd");
        click(add.findViewById(R.id.button_add_favorite));

        assertTrue(add.isFinishing());
        Favorite fav = realm().where(Favorite.class).findFirst();
        // The favourite keeps the ticket id as a String.
        assertEquals("101", fav.realmGet$ticketId());
        assertEquals("BA123CD", fav.realmGet$pn());
        assertEquals(45, fav.realmGet$time()); // slider starts at the 30 min minimum, plus adds the 15 min step

        ParkingTicket sold = buyFromTile("Work");
        assertEquals(101, sold.realmGet$ticketId());
        assertEquals("BA123CD", sold.realmGet$pn());
        // A 45-minute favourite yields a ticket lasting 2700 seconds.
        assertEquals(45 * 60, sold.realmGet$validTo() - sold.realmGet$validFrom());
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // A 15-minute lead is expected, although this test never sets one.
        assertEquals(sold.realmGet$validTo() * 1000 - 15 * 60 * 1000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void formRefusesEmptyDescriptionShortPlateAndMissingTicket() {
        loadTickets();
        AddFavoriteActivity add = Robolectric.buildActivity(AddFavoriteActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edit_text_pn)).setText("BA123");
        click(add.findViewById(R.id.button_add_favorite));
        assertEquals(add.getString(R.string.wrong_description), error(add, R.id.input_layout_edit_text_description));
        assertEquals(add.getString(R.string.wrong_pn), error(add, R.id.input_layout_edit_text_pn));
        // Field errors alone are shown; no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) add.findViewById(R.id.edit_text_description)).setText("Work");
        ((EditText) add.findViewById(R.id.edit_text_pn)).setText("BA123C");
        // A city is chosen but no zone, which leaves no ticket selected.
        select(add.findViewById(R.id.edit_text_city), "Bratislava");
        click(add.findViewById(R.id.button_add_favorite));
        assertEquals(add.getString(R.string.no_ticket_selected), waitForDialogMessage());
        assertFalse(add.isFinishing());
        assertEquals(0, realm().where(Favorite.class).findAll().size());
    }

    @Test
    public void editKeepsIdAndMenuDeletes() {
        loadTickets();
        store(5, "Home", "BA111AA", 170, "101"); // near the ticket's 180 min maximum
        store(6, "Shop", "BA222BB", 60, "101");
        // Opening with favoriteId 5 fills the form from the stored record.
        AddFavoriteActivity edit = open(5).get();
        EditText description = edit.findViewById(R.id.edit_text_description);
        assertEquals("Home", description.getText().toString());
        description.setText("Home 2");
        click(edit.findViewById(R.id.button_add_favorite));
        Favorite fav = realm().where(Favorite.class).equalTo("id", 5).findFirst();
        assertEquals("Home 2", fav.realmGet$description());
        // The 170-minute time survives the edit unchanged, and the id is reused rather than a new
        // row added.
        assertEquals(170, fav.realmGet$time());
        assertEquals(2, realm().where(Favorite.class).findAll().size());

        AddFavoriteActivity delete = open(6).get();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(delete).clickMenuItem(R.id.action_delete_favorite));
        assertTrue(waitForDialogMessage().contains("Shop"));
        ok();
        assertTrue(delete.isFinishing());
        assertNull(realm().where(Favorite.class).equalTo("id", 6).findFirst());
        assertEquals(1, realm().where(Favorite.class).findAll().size());
    }

    @Test
    public void tileSalesSendDayUnitsForceAfterFreeDayQuestionAndLogOutOnExpiredToken() {
        buyer();
        // 2880 minutes is two days, so the sale is expected to last 172,800 seconds.
        store(0, "Days", "BA333CC", 2880, "303");
        ParkingTicket days = buyFromTile("Days");
        assertEquals(2 * 24 * 3600, days.realmGet$validTo() - days.realmGet$validFrom());
        assertEquals(300f, days.realmGet$price(), 0.001f);

        store(1, "Free", "BA444DD", 60, "203");
        // Clearing tickets lets the next wait for exactly one ticket see only the new sale.
        realm().beginTransaction();
        realm().where(ParkingTicket.class).findAll().deleteAllFromRealm();
        realm().commitTransaction();
        tapTileAndChooseCard("Free");
        // Ticket 203 asks whether to buy on a free day. ok answers yes, and a sale then follows.
        waitFor(() -> dialogMessage().endsWith(RuntimeEnvironment.getApplication().getString(R.string.would_you_like_to_buy)));
        ok();
        waitFor(() -> realm().where(ParkingTicket.class).findAll().size() == 1);
        assertEquals(203, realm().where(ParkingTicket.class).findFirst().realmGet$ticketId());

        store(2, "Expired", "BA555EE", 60, "101");
        realm().beginTransaction();
        // An unrecognised token must bring token_expired and clear the stored token.
        ApplicationManager.getInstance().getAppSettings().realmSet$token("unknown");
        realm().commitTransaction();
        tapTileAndChooseCard("Expired");
        waitFor(() -> dialogMessage().equals(RuntimeEnvironment.getApplication().getString(R.string.token_expired)));
        assertNull(ApplicationManager.getInstance().getAppSettings().realmGet$token());
    }

    // ---- helpers ----

    private static void store(int id, String description, String pn, int time, String ticketId) {
        Favorite fav = new Favorite();
        fav.realmSet$id(id);
        fav.realmSet$description(description);
        fav.realmSet$pn(pn);
        fav.realmSet$time(time);
        fav.realmSet$ticketId(ticketId);
        ApplicationManager.getInstance().copyToRealmOrUpdate(fav);
    }

    private static ActivityController<AddFavoriteActivity> open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFavoriteActivity.class);
        // The favourite id travels as an int extra.
        intent.putExtra("favoriteId", id);
        ActivityController<AddFavoriteActivity> c = Robolectric.buildActivity(AddFavoriteActivity.class, intent).setup();
        // Idling lets posted work such as spinner selections settle before the form is read.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static void select(Spinner spinner, String title) {
        // Items are matched by their toString text.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(title)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The test fails when the spinner doesn't offer the title.
        throw new AssertionError("no " + title);
    }

    private static void tapTileAndChooseCard(String description) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the favourite tiles be built before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout tiles = main.findViewById(R.id.favorite_table_items);
        View tile = null;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView name = tiles.getChildAt(i).findViewById(R.id.textViewFavorite);
            // Children without a textViewFavorite are skipped and the last match wins; with no
            // match, tile stays null.
            if (name != null && name.getText().toString().equals(description)) {
                tile = tiles.getChildAt(i);
            }
        }
        click(tile);
        // ok confirms the card choice that tapping a tile brings up.
        ok();
    }

    private static ParkingTicket buyFromTile(String description) {
        tapTileAndChooseCard(description);
        // The wait assumes Realm held no tickets before the tap, so the first stored ticket is the
        // new sale.
        waitFor(() -> realm().where(ParkingTicket.class).findAll().size() == 1);
        return realm().where(ParkingTicket.class).findFirst();
    }
}
