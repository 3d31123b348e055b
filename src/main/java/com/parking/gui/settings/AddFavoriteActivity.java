/*
 * Creates or edits one stored favorite (description, pn, ticket and time) in Realm. With an int
 * "favoriteId" extra, onCreate loads that favorite and its ticket. The city spinner is filled
 * first. Picking a city fills the ticket spinner, and picking a ticket sets up the slider whose
 * progress becomes the time. progressChange keeps the chosen time as the time view's tag, and
 * addFavorite reads that tag when it writes the favorite with insertOrUpdate inside a transaction.
 * In edit mode the favorite's stored ticket is put back through the same spinner callbacks, and
 * favoriteSetCompleted marks when its saved time has been restored.
 */
package com.parking.gui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.parking.BaseActivity;
import com.parking.R;
import com.parking.helper.WarningDialogCallback;
import com.parking.manager.ApplicationManager;
import com.parking.model.City;
import com.parking.model.Favorite;
import com.parking.model.Ticket;

import io.realm.RealmResults;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class AddFavoriteActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Ticket chosen in the zone spinner. It is null until a ticket is picked and is reset to null
     * whenever a city is picked. The slider, the plus and minus buttons and saving all stop or
     * refuse while it is null.
     */
    private Ticket selectedTicket = null;
    /**
     * In edit mode, the favorite loaded by onCreate; null when creating. It decides whether the
     * delete menu appears and which id a save keeps.
     */
    private Favorite currentFavorite = null;
    /**
     * Stays false while editing until the favorite's saved time has been put back on the slider.
     * Until then progressChange shows that time unsnapped: the progress plus the ticket's minimum.
     */
    private boolean favoriteSetCompleted = true;

    enum ItemType {
        City,
        Ticket,
        Notifications
    }

    /**
     * Entry type for both spinners. equals compares only id, which lets indexOf find the current
     * city or ticket using a newly built holder. toString gives the text the ArrayAdapter shows.
     */
    private class ItemHolder {
        public int id;
        public String title;
        public ItemType type;

        ItemHolder(int id, String title, ItemType type) {
            this.id = id;
            this.title = title;
            this.type = type;
        }

        public String toString() {
            return title;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ItemHolder))
                return false;
            return this.id == ((ItemHolder) obj).id;
        }
    }

    /**
     * Adapter for both spinners. Row 0 is always the prompt entry with id -1, so it is disabled
     * and drawn grey in the dropdown, while real rows are black.
     */
    private ArrayAdapter<ItemHolder> getArrayAdapter(List<ItemHolder> items) {
        return new ArrayAdapter<ItemHolder>(this, android.R.layout.simple_spinner_dropdown_item, items) {
            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                CheckedTextView mTextView = (CheckedTextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
    }

    @BindView(R.id.edit_text_description) EditText description;
    @BindView(R.id.edit_text_pn) EditText pn;
    @BindView(R.id.edit_text_city) Spinner city;
    @BindView(R.id.edit_text_zone) Spinner zone;
    @BindView(R.id.edit_text_time) TextView time;
    @BindView(R.id.buyTicketSlider) SeekBar buyTicketSlider;
    @BindView(R.id.button_add_favorite) Button addFavorite;
    @BindView(R.id.input_layout_edit_text_description) TextInputLayout inputLayoutDescription;
    @BindView(R.id.input_layout_edit_text_pn) TextInputLayout inputLayoutPn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite_acivity);
        ButterKnife.bind(this);

        // Edit mode: the favorite and its ticket are loaded before the spinners are built, so
        // setupCitiesView can preselect that ticket's city. The ticket id is stored as text, hence
        // parseInt. The flag goes false so the saved time can be restored later.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("favoriteId") != null) {
            int favoriteId = (int) getIntent().getExtras().get("favoriteId");
            this.currentFavorite = ApplicationManager.getInstance().getRealm().where(Favorite.class).equalTo("id", favoriteId).findFirst();
            this.selectedTicket = ApplicationManager.getInstance().getRealm().where(Ticket.class).equalTo("id", Integer.parseInt(this.currentFavorite.realmGet$ticketId())).findFirst();
            this.favoriteSetCompleted = false;
        }

        // In edit mode selectedTicket is already set here, so setupSeekBar enables the slider at
        // once; otherwise it stays disabled until a ticket is picked.
        setupCitiesView();
        setupSeekBar();
        setupTextViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu is added only in edit mode, since a new favorite has nothing to delete.
        if (this.currentFavorite != null) {
            getMenuInflater().inflate(R.menu.menu_favorite, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_delete_favorite) {
            showDeleteFavoriteDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showDeleteFavoriteDialog() {
        // MessageFormat fills the question's first placeholder with the favorite's description;
        // only the positive button deletes.
        ApplicationManager.getInstance().showChoiseDialog(this, getResources().getString(R.string.delete), getResources().getString(R.string.cancel),
                new MessageFormat(getResources().getString(R.string.delete_favorite_question)).format(new String [] {currentFavorite.realmGet$description()}), false,
                new WarningDialogCallback() {
                    @Override
                    public void ok() {
                        deleteFavoriteAction();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    private void deleteFavoriteAction() {
        // Realm writes must run inside a transaction; the favorite is removed and the screen
        // closes without saving anything.
        ApplicationManager.getInstance().getRealm().beginTransaction();
        this.currentFavorite.deleteFromRealm();
        ApplicationManager.getInstance().getRealm().commitTransaction();
        finish();
    }

    private void setupTextViews() {
        if (this.currentFavorite != null) {
            description.setText(this.currentFavorite.realmGet$description());
            pn.setText(this.currentFavorite.realmGet$pn());
        }

        //filter only letters and digits
        pn.setFilters(new InputFilter[]{new InputFilter() {
            // Rejects the whole inserted chunk if any character in it is not a letter or digit:
            // returning "" inserts nothing, and null keeps the input. Pasting "AB-12" therefore
            // adds nothing, not "AB12".
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        }
        });

        pn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Forces upper case. setText re-enters this watcher, but the second pass finds the
                // text already upper case and stops. setSelection then moves the cursor back to
                // the end.
                if (!editable.toString().equals(editable.toString().toUpperCase()))
                {
                    pn.setText(editable.toString().toUpperCase());
                    pn.setSelection(pn.getText().length());
                }
            }
        });

    }

    private void setupSeekBar() {
        buyTicketSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from dragging, the plus and minus buttons or
                // code, goes through progressChange, which refreshes the shown time and its tag.
                progressChange(progress, selectedTicket);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Runs once here; with no ticket yet it only disables the slider.
        setSlider();
    }

    private void setupCitiesView() {
        // Only active cities are listed, sorted by name, after the prompt row at position 0.
        RealmResults<City> cities = ApplicationManager.getInstance().getRealm().where(City.class).equalTo("deactivated", false).findAllSorted("name");
        List<ItemHolder> cityItems = new ArrayList<>();
        cityItems.add(new ItemHolder(-1, getResources().getString(R.string.add_city_message), ItemType.City));

        for(City city: cities) {
            cityItems.add(new ItemHolder(city.realmGet$id(), city.realmGet$name(), ItemType.City));
        }

        ArrayAdapter<ItemHolder> dataAdapter = getArrayAdapter(cityItems);
        city.setAdapter(dataAdapter);
        city.setOnItemSelectedListener(this);


        // In edit mode this preselects the city of the favorite's ticket. An index of -1 (city not
        // active) or 0 leaves the prompt selected. The spinner then reports the selection to
        // onItemSelected, which builds the ticket list.
        if (this.selectedTicket != null) {
            int cityIndex = cityItems.indexOf(new ItemHolder(this.selectedTicket.realmGet$city().realmGet$id(), this.selectedTicket.realmGet$city().realmGet$name(), ItemType.City));
            if (cityIndex > 0)
                city.setSelection(cityIndex);
        }
    }

    private void setupTicketsView(int cityId) {
        // Lists the tickets of the given city, sorted by title, after a prompt row.
        RealmResults<Ticket> ticketsInCity = ApplicationManager.getInstance().getRealm().where(Ticket.class).equalTo("city.id", cityId).findAllSorted("title");
        List<ItemHolder> ticketItems = new ArrayList<>();
        ticketItems.add(new ItemHolder(-1, getResources().getString(R.string.add_ticket_message), ItemType.Ticket));

        for(Ticket ticket: ticketsInCity) {
            ticketItems.add(new ItemHolder((int) ticket.realmGet$id(), ticket.realmGet$title(), ItemType.Ticket));
        }

        ArrayAdapter<ItemHolder> dataAdapter = getArrayAdapter(ticketItems);
        zone.setAdapter(dataAdapter);
        zone.setOnItemSelectedListener(this);

        // This still sees the favorite's ticket because onItemSelected clears selectedTicket only
        // after calling this method. That is how edit mode preselects the saved ticket.
        if (this.selectedTicket != null) {
            int ticketIndex = ticketItems.indexOf(new ItemHolder((int) this.selectedTicket.realmGet$id(), this.selectedTicket.realmGet$title(), ItemType.Ticket));
            if (ticketIndex > 0)
                zone.setSelection(ticketIndex);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Position 0 is the prompt row, so it changes nothing.
        if (pos == 0)
            return;
        ItemHolder picked = (ItemHolder)adapterView.getAdapter().getItem(pos);

        // A new city rebuilds the ticket list and drops the previous ticket. Saving is then
        // refused until a ticket of this city is picked.
        if (picked.type == ItemType.City) {
            setupTicketsView(picked.id);
            this.selectedTicket = null;
        }

        if (picked.type == ItemType.Ticket) {
            // setSlider resets progress to 0 and sets the new max before the saved time is
            // restored, so the restore uses this ticket's range. On the first ticket selection in
            // edit mode, progress becomes the saved time minus the minimum: saved 90 with minimum
            // 30 gives progress 60. Afterwards the flag is true, so later ticket changes start at
            // the minimum.
            this.selectedTicket = ApplicationManager.getInstance().getRealm().where(Ticket.class).equalTo("id", picked.id).findFirst();
            setSlider();

            if (this.currentFavorite != null && !this.favoriteSetCompleted) {
                buyTicketSlider.setProgress(this.currentFavorite.realmGet$time() - this.selectedTicket.realmGet$minSellingTime());
            }

            this.favoriteSetCompleted = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Steps up by one granularity when the check passes; setProgress fires the listener, so the
     * shown time follows.
     */
    @OnClick(R.id.buttonPlus) public void buttonPlus() {
        if (this.selectedTicket == null) {
            return;
        }

        int timeProgress = buyTicketSlider.getProgress();

        if (timeProgress + this.selectedTicket.realmGet$granularity() <= this.selectedTicket.realmGet$maxSellingTime()) {
            buyTicketSlider.setProgress(timeProgress + this.selectedTicket.realmGet$granularity());
        }
    }

    /**
     * Steps down by one granularity but never below progress 0, which is the ticket's minimum.
     */
    @OnClick(R.id.buttonMinus) public void buttonMinus() {
        if (this.selectedTicket == null) {
            return;
        }

        int timeProgress = buyTicketSlider.getProgress();

        if (timeProgress - this.selectedTicket.realmGet$granularity() >= 0) {
            buyTicketSlider.setProgress(timeProgress - this.selectedTicket.realmGet$granularity());
        }
    }


    private void setSlider() {
        // Disabled first, so with no ticket the slider stays disabled.
        buyTicketSlider.setEnabled(false);

        if (this.selectedTicket == null) {
            return;
        }

        // Progress 0 is the ticket's minimum; progressChange also runs when the progress was 0
        // already.
        buyTicketSlider.setProgress(0);
        progressChange(0, this.selectedTicket);
        Log.d("Ticket", "" + this.selectedTicket.realmGet$minSellingTime());
        buyTicketSlider.setEnabled(true);
        // The range spans minimum to maximum: minimum 30 and maximum 240 give max 210.
        int maxValue = this.selectedTicket.realmGet$maxSellingTime() - this.selectedTicket.realmGet$minSellingTime();
        buyTicketSlider.setMax(maxValue);
    }

    /**
     * Turns progress into the time shown and saved. Normally the progress is rounded down to a
     * multiple of granularity and then offset by the minimum: granularity 15, minimum 30, progress
     * 37 gives 37/15 = 2, then 30, then 60. While favoriteSetCompleted is false it is only offset,
     * so 37 gives 67 and a saved time off the grid shows unchanged.
     */
    private void progressChange(int progress, Ticket selectedTicket) {
        if (selectedTicket == null) {
            return;
        }

        int timeProgress = ((progress / selectedTicket.realmGet$granularity()) * selectedTicket.realmGet$granularity()) + selectedTicket.realmGet$minSellingTime();

        if (this.favoriteSetCompleted)
            timeProgress = ((progress / selectedTicket.realmGet$granularity()) * selectedTicket.realmGet$granularity()) + selectedTicket.realmGet$minSellingTime();
        else
            timeProgress = progress + selectedTicket.realmGet$minSellingTime();

        // The tag holds the int that addFavorite saves; isTicketSelected treats a missing tag as
        // no ticket.
        time.setText(ApplicationManager.getInstance().formatTicketTime(timeProgress));
        time.setTag(timeProgress);
    }

    @OnClick(R.id.button_add_favorite) public void addFavorite() {
        // The form is checked first, so field errors show even when no ticket is chosen.
        if (!isFormValid()) {
            return;
        }

        if (!isTicketSelected()) {
            ApplicationManager.getInstance().showWarningDialog(this, getResources().getString(R.string.no_ticket_selected), true, null);
            return;
        }

        // A new object is written each time. In edit mode it keeps the existing id, so
        // insertOrUpdate overwrites that row instead of adding one. The ticket id is stored as
        // text, which onCreate parses back.
        ApplicationManager.getInstance().getRealm().beginTransaction();
        Favorite favorite = new Favorite();
        favorite.realmSet$description(description.getText().toString());
        favorite.realmSet$pn(pn.getText().toString());
        favorite.realmSet$time((int) time.getTag());
        favorite.realmSet$id(this.currentFavorite == null ? getFavoriteNextId() : this.currentFavorite.realmGet$id());
        favorite.realmSet$ticketId("" + selectedTicket.realmGet$id());
        ApplicationManager.getInstance().getRealm().insertOrUpdate(favorite);
        ApplicationManager.getInstance().getRealm().commitTransaction();
        finish();
    }

    private boolean isFormValid() {
        boolean valid = true;
        // Both fields are checked every time, so both errors can show together; fields that pass
        // have their error cleared. A pn needs at least six characters: length 5 fails and 6
        // passes.
        if (description.getText().toString().length() == 0) {
            inputLayoutDescription.setError(getResources().getString(R.string.wrong_description));
            valid = false;
        } else {
            inputLayoutDescription.setErrorEnabled(false);
        }

        if (pn.getText().toString().length() <= 5) {
            inputLayoutPn.setError(getResources().getString(R.string.wrong_pn));
            valid = false;
        } else {
            inputLayoutPn.setErrorEnabled(false);
        }

        return valid;
    }

    private boolean isTicketSelected() {
        // Needs an Integer tag, which only progressChange sets and only when a ticket is present,
        // plus a current ticket.
        return !(time.getTag() == null || !(time.getTag() instanceof Integer) || this.selectedTicket == null);
    }

    private int getFavoriteNextId() {
        // The next id is the highest id plus one, so ids 0 and 4 give 5. With no favorites, max
        // returns null and the first id is 0.
        Number maxId = ApplicationManager.getInstance().getRealm().where(Favorite.class).max("id");
        return maxId != null ? maxId.intValue() + 1 : 0;
    }
}
