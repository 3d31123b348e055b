/*
 * Shows one favorites preference screen chosen by the "fav" int extra. Values 1, 2 and 3 pick the
 * matching numbered fragment, and a missing extra or any other value shows the general favorites
 * fragment. The fragment replaces the activity's content view. The up button, shown with a close
 * icon, finishes the activity.
 */
package com.parking.gui.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.parking.R;

public class FavoriteSettingsActivity extends AppCompatPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_close);
        }

        // No extras, or no "fav" key, gives -1, which falls to the default case.
        int whichFav = getIntent().getExtras() != null ? getIntent().getExtras().getInt("fav", -1) : -1;

        switch(whichFav) {
            case 1:
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SettingsActivity.Favorites1PreferenceFragment())
                        .commit();
                break;
            case 2:
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SettingsActivity.Favorites2PreferenceFragment())
                        .commit();
                break;
            case 3:
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SettingsActivity.Favorites3PreferenceFragment())
                        .commit();
                break;
            default:
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SettingsActivity.FavoritesPreferenceFragment())
                        .commit();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Accepts only these four fragment classes by name. The preference framework asks this
        // before creating a fragment named by its class, and false refuses it.
        return SettingsActivity.FavoritesPreferenceFragment.class.getName().equals(fragmentName) ||
                SettingsActivity.Favorites1PreferenceFragment.class.getName().equals(fragmentName) ||
                SettingsActivity.Favorites2PreferenceFragment.class.getName().equals(fragmentName) ||
                SettingsActivity.Favorites3PreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up button, which here closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
