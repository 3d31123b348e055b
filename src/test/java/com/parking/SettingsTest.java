/*
 * Covers the settings screens. SettingsActivity's notification minutes field (15 at first) and its
 * ringtone picker write through ApplicationManager, and a Realm favourite row opens
 * AddFavoriteActivity with its id. FavoriteSettingsActivity picks a per-slot fragment or the
 * general one from the "fav" extra. Recreating ApplicationManager moves legacy favourite keys from
 * the default SharedPreferences into Realm.
 */
package com.parking;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.parking.gui.settings.AddFavoriteActivity;
import com.parking.gui.settings.FavoriteSettingsActivity;
import com.parking.gui.settings.SettingsActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.Favorite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: notification settings, the favourites list, the legacy favourite slots and their move into Realm. */
public class SettingsTest extends AppTestBase {

    @Test
    public void minutesAndSoundStoredAndFavouriteOpensEdit() {
        Favorite fav = new Favorite();
        fav.realmSet$id(3);
        fav.realmSet$description("Home");
        fav.realmSet$ticketId("101");
        // Stored before the screen is built, so this favourite is the first row of the list.
        ApplicationManager.getInstance().copyToRealmOrUpdate(fav);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        EditText minutes = screen.findViewById(R.id.editTextNotificationsTime);
        assertEquals("15", minutes.getText().toString());
        minutes.setText("30");
        // Only the text changes: the stored value follows the edit with no save step.
        assertEquals(30, ApplicationManager.getInstance().getNotificationsTime());

        screen.findViewById(R.id.buttonNotificationSound).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        // Feeds a picker result back as if the user chose a sound; the chosen URI string is what
        // gets stored.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        assertEquals(chosen.toString(), ApplicationManager.getInstance().getNotificationSoundUrl());

        RecyclerView favourites = screen.findViewById(R.id.recyclerViewFavorites);
        favourites.getChildAt(0).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFavoriteActivity.class.getName(), edit.getComponent().getClassName());
        // The value compares equal to a boxed Integer 3, so the id travels as an int extra.
        assertEquals(3, edit.getExtras().get("favoriteId"));
    }

    @Test
    public void favouriteSlotScreenShowsSlotOneToThreeElseGeneralAndStoresKeys() {
        PreferenceFragment slot2 = slot(2);
        // Slot 2 gets its own fragment class, whose preference keys carry the slot number.
        assertTrue(slot2 instanceof SettingsActivity.Favorites2PreferenceFragment);
        ((EditTextPreference) slot2.findPreference("sync_favorite2_zone")).setText("101");
        assertEquals("101", prefs().getString("sync_favorite2_zone", null));

        // 9 lies outside one to three and falls back to the general fragment, keyed as slot 0.
        PreferenceFragment general = slot(9);
        assertTrue(general instanceof SettingsActivity.FavoritesPreferenceFragment);
        assertTrue(general.findPreference("sync_favorite0_name") != null);
    }

    @Test
    public void migrateFavoritesMovesSlotsIntoRealmAtStart() {
        // Slot 0 has name, zone and plate; slot 2 has name, zone and a time of "2"; slot 3 has
        // only a name.
        prefs().edit().putString("sync_favorite0_name", "Home").putString("sync_favorite0_zone", "101").putString("sync_pn0_name", "BA111AA")
                .putString("sync_favorite2_name", "Work").putString("sync_favorite2_zone", "102").putString("sync_time2_zone", "2")
                .putString("sync_favorite3_name", "No ticket").commit();
        // Clearing the singleton and creating it again runs the start-up path that performs the
        // migration.
        ApplicationManager.instance = null;
        ApplicationManager.createInstance(RuntimeEnvironment.getApplication());

        // Slot 3 has no zone and is not migrated, so only two favourites result and its name key
        // stays in the preferences.
        assertEquals(2, realm().where(Favorite.class).findAll().size());
        // Migrated favourites are numbered from 0 in slot order: slot 0 becomes id 0 and slot 2
        // becomes id 1.
        Favorite home = realm().where(Favorite.class).equalTo("id", 0).findFirst();
        assertEquals("Home", home.realmGet$description());
        assertEquals("101", home.realmGet$ticketId());
        assertEquals("BA111AA", home.realmGet$pn());
        // A slot without a time gets 60 minutes, while slot 2's "2" becomes 120 below.
        assertEquals(60, home.realmGet$time());
        Favorite work = realm().where(Favorite.class).equalTo("id", 1).findFirst();
        assertEquals("102", work.realmGet$ticketId());
        assertEquals(120, work.realmGet$time());
        // Every key of a migrated slot is removed from the preferences.
        assertFalse(prefs().contains("sync_favorite0_zone") || prefs().contains("sync_favorite2_name") || prefs().contains("sync_time2_zone"));
        assertEquals("No ticket", prefs().getString("sync_favorite3_name", null));
    }

    private static PreferenceFragment slot(int fav) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteSettingsActivity.class).putExtra("fav", fav);
        FavoriteSettingsActivity screen = Robolectric.buildActivity(FavoriteSettingsActivity.class, intent).setup().get();
        // Idling lets the fragment transaction run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getFragmentManager().findFragmentById(android.R.id.content);
        return (PreferenceFragment) shown;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
