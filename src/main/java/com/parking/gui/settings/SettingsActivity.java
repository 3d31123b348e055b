package com.parking.gui.settings;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.parking.BaseActivity;
import com.parking.R;
import com.parking.manager.ApplicationManager;
import com.parking.model.Favorite;

/**
 * Notification settings (minutes before a ticket ends, sound) and the list of stored favorites; a
 * tapped favorite opens for editing. The static fragments show the legacy favorite slots 0-3 for
 * FavoriteSettingsActivity.
 */
public class SettingsActivity extends BaseActivity implements IFavoriteListSelectionListener {

    private static final int REQUEST_NOTIFICATION_SOUND = 1;

    private Button buttonNotificationSound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        EditText editTextNotificationsTime = findViewById(R.id.editTextNotificationsTime);
        editTextNotificationsTime.setText(String.valueOf(ApplicationManager.getInstance().getNotificationsTime()));
        editTextNotificationsTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field keeps the stored value; the field takes digits only.
                try {
                    ApplicationManager.getInstance().setNotificationsTime(Integer.parseInt(s.toString()));
                } catch (NumberFormatException e) {
                    // nothing to store
                }
            }
        });

        buttonNotificationSound = findViewById(R.id.buttonNotificationSound);
        showSoundTitle(ApplicationManager.getInstance().getNotificationSoundUrl());
        buttonNotificationSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                String url = ApplicationManager.getInstance().getNotificationSoundUrl();
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, url == null ? null : Uri.parse(url));
                startActivityForResult(intent, REQUEST_NOTIFICATION_SOUND);
            }
        });

        RecyclerView recyclerViewFavorites = findViewById(R.id.recyclerViewFavorites);
        recyclerViewFavorites.setLayoutManager(new LinearLayoutManager(this));
        // Live results with auto-update, so edits and deletions show on return.
        recyclerViewFavorites.setAdapter(new FavoriteListRecyclerViewAdapter(this,
                ApplicationManager.getInstance().getRealm().where(Favorite.class).findAll(), this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NOTIFICATION_SOUND && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // "Silent" comes back as no uri and leaves the stored sound as it is.
            if (uri != null) {
                ApplicationManager.getInstance().setNotificationSoundUrl(uri.toString());
                showSoundTitle(uri.toString());
            }
        }
    }

    private void showSoundTitle(String url) {
        // No url: no sound saved and none set as the device default.
        Ringtone ringtone = url == null ? null : RingtoneManager.getRingtone(this, Uri.parse(url));
        buttonNotificationSound.setText(ringtone != null ? ringtone.getTitle(this) : getString(R.string.notification_sound));
    }

    @Override
    public void favoriteSelected(Favorite favorite) {
        Intent intent = new Intent(this, AddFavoriteActivity.class);
        intent.putExtra("favoriteId", favorite.realmGet$id());
        startActivity(intent);
        overridePendingTransition(R.anim.transition_left_in, R.anim.transition_out);
    }

    /**
     * Legacy favorite slot 0.
     */
    public static class FavoritesPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_favorite);
        }
    }

    /**
     * Legacy favorite slot 1.
     */
    public static class Favorites1PreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_favorite1);
        }
    }

    /**
     * Legacy favorite slot 2.
     */
    public static class Favorites2PreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_favorite2);
        }
    }

    /**
     * Legacy favorite slot 3.
     */
    public static class Favorites3PreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_favorite3);
        }
    }
}
