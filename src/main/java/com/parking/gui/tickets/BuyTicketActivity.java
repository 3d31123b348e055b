/*
 * Lets the user buy or extend a parking ticket for one zone ticket stored in Realm, prices the
 * chosen duration as it changes, and submits the purchase to the server. onCreate loads the Ticket
 * named by the intent's "id" extra and reads the purchase context (plate, rebuy, status,
 * transaction, validity) from the extras. setRebuyText and setSlider then set the shared range
 * fields minParkingTime, granularity and maxProgress, which progressChange and calculatePrice
 * read. Every slider change turns progress into the minutes field and reprices it through
 * long-parking unit prices, a time-of-day table, day intervals, a fixed price or an hourly rate.
 * The buy button leads through a card choice to buyTicketWithParams, whose reply codes decide
 * between storing the ticket with a notification and showing dialogs; a recent ticket can also be
 * cancelled or its invoice printed.
 */
package com.parking.gui.tickets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.parking.BaseActivity;
import com.parking.R;
import com.parking.helper.CardSelectionCallback;
import com.parking.helper.WarningDialogCallback;
import com.parking.manager.ApplicationManager;
import com.parking.model.City;
import com.parking.model.DynamicTableModel;
import com.parking.model.GDPRResult;
import com.parking.model.OpeningTime;
import com.parking.model.ParkingTicket;
import com.parking.model.ParkingTicketResult;
import com.parking.model.PlateNumberModel;
import com.parking.model.PriceUnit;
import com.parking.model.RealmString;
import com.parking.model.Ticket;
import com.parking.model.ZoneTableModel;
import com.parking.service.GsonRequest;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for a single ticket purchase; as ITicketSelectedInterface it receives the saved plate
 * number picked in the plate dialog through onItemSelected.
 */
public class BuyTicketActivity extends BaseActivity implements ITicketSelectedInterface {

    private static final int NOTIFICATION_KEY = 500;
    private static final String TAG = "BuyTicketActivity";
    /**
     * Static so it outlives a single keystroke; the plate filter cancels the previous toast before
     * showing a new one, so rejection toasts do not stack up.
     */
    private static Toast toastMessage;
    @BindView(R.id.layoutDynamicTariff)
    LinearLayout layoutDynamicTariff;
    @BindView(R.id.textViewTariffType)
    TextView textViewTariffType;
    @BindView(R.id.textViewDynamicTariff)
    TextView textViewDynamicTariff;
    @BindView(R.id.buyTicketZone)
    TextView buy_ticket_zone;
    @BindView(R.id.buyTicketCity)
    TextView buy_ticket_city;
    @BindView(R.id.buyTicketPlateNumber)
    EditText buy_ticket_ecv;
    @BindView(R.id.buyTicketPrice)
    TextView buy_ticket_price;
    @BindView(R.id.buyTicketPricePerHour)
    TextView buy_ticket_pricePerHour;
    @BindView(R.id.buyTicketPriceContainer)
    LinearLayout buyTicketPriceContainer;
    @BindView(R.id.buyTicketStartEndTime)
    TextView buy_ticket_startEndTime;
    @BindView(R.id.buy_ticket_days_switch)
    SwitchCompat buy_ticket_days_switch;
    @BindView(R.id.buy_ticket_weeks_switch)
    SwitchCompat buy_ticket_weeks_switch;
    @BindView(R.id.buy_ticket_months_switch)
    SwitchCompat buy_ticket_months_switch;
    @BindView(R.id.buy_ticket_year_switch)
    SwitchCompat buy_ticket_year_switch;
    @BindView(R.id.buy_ticket_days_container)
    RelativeLayout buy_ticket_days_container;
    @BindView(R.id.buy_ticket_all_day_container)
    RelativeLayout buy_ticket_all_day_container;
    @BindView(R.id.buy_ticket_months_container)
    RelativeLayout buy_ticket_months_container;
    @BindView(R.id.buy_ticket_weeks_container)
    RelativeLayout buy_ticket_weeks_container;
    @BindView(R.id.buy_ticket_year_container)
    RelativeLayout buy_ticket_year_container;
    @BindView(R.id.buy_ticket_all_day_switch)
    SwitchCompat buy_ticket_all_day_switch;
    @BindView(R.id.buttonPlateNumberSelect)
    FloatingActionButton buttonPlateNumberSelect;
    /**
     * Set from the "rebuy" extra and switches the screen to extending an existing ticket: the
     * plate field is locked, the minimum comes from extGranularity, requests carry "ext"=1, and
     * interval and table prices start from validTo instead of now.
     */
    private boolean rebuy = false;
    /**
     * From the "isAllDayTicket" extra; together with rebuy it disables the whole form and shows
     * that an all-day ticket cannot be extended.
     */
    private boolean extendOneDay = false;
    /**
     * Defaults only; onCreate replaces these three with the ticket's selling limits, and setSlider
     * and setRebuyText change them again when the range mode changes.
     */
    private int minParkingTime = 15;
    private int maxParkingTime = 60;
    private int granularity = 15;
    /**
     * Expiry of the ticket being extended, in seconds (the pricing methods multiply it by 1000);
     * -1 when the extra is absent, which makes pricing start from the current time.
     */
    private long validTo = -1;
    private Ticket ticket;
    /**
     * Server transaction of an already bought ticket, -1 when absent; it is sent as "ttId" to
     * /cancel and put into the invoice URL, and the invoice button appears only when it is
     * positive.
     */
    private long transactionId = -1;
    @BindView(R.id.buyTicketSlider)
    SeekBar buy_ticket_slider;
    @BindView(R.id.buyTicketTime)
    TextView buy_ticket_time;
    @BindView(R.id.buyTicketRangeStart)
    TextView buy_ticket_range_start;
    @BindView(R.id.buyTicketRangeEnd)
    TextView buy_ticket_range_end;
    @BindView(R.id.buttonMinus)
    LinearLayout buttonMinus;
    @BindView(R.id.buttonPlus)
    LinearLayout buttonPlus;
    @BindView(R.id.buy_ticket_buy)
    Button buy_ticket_buy;
    @BindView(R.id.scrollViewBuyTicketContainer)
    RelativeLayout scrollViewBuyTicketContainer;
    @BindView(R.id.actionButtonDocument)
    Button actionButtonDocument;
    @BindView(R.id.actionButtonCancel)
    Button actionButtonCancel;
    @BindView(R.id.textViewBuyMessage)
    TextView textViewBuyMessage;

    private float viewWidth;
    private int screenWidth;
    /**
     * Slider maximum, equal to the range's maximum minutes minus minParkingTime; the all-day mode
     * prices the slider at this value.
     */
    private int maxProgress;
    private PendingIntent piSent;
    /**
     * Last price from calculatePrice, the same value the price field shows.
     */
    private float price;
    /**
     * Ticket state from the "status" extra (default 0): below 2 the normal purchase body is built,
     * otherwise the cancelled body, and the cancel button also needs it below 3.
     */
    private int ticketStatus;
    /**
     * Live Realm results of all saved plates; the first one prefills the plate field, an empty
     * result hides the selection button, and the list feeds the plate dialog's adapter.
     */
    private RealmResults<PlateNumberModel> plateNumbersList;
    /**
     * Created on first use and reused afterwards; onItemSelected dismisses this same instance.
     */
    private AlertDialog plateNumberDialog = null;
    /**
     * Slider progress saved when the all-day switch turns on, so switching it off can price the
     * earlier duration again.
     */
    private int currentParkingTime;
    /**
     * Chosen duration in minutes, written by progressChange; calculatePrice reads it, and
     * showConfirmDialog and buyTicketWithParams send it, or a unit count derived from it, as
     * "duration".
     */
    private int minutes;

    /**
     * The timestamp is in milliseconds and duration becomes whole seconds since then. Example: a
     * ticket bought 30 s ago with validToo 1, price 1.5 and status 0 shows the cancel button,
     * while at 50 s the button is hidden. A missing "timestamp" extra (0) yields decades of
     * seconds, so the button stays hidden.
     */
    private void configureActionButtons(Long transactionId, Long validToo, float currentPriceParam, long timestamp) {
        // invoice only for a known transaction, cancel only within 45 seconds after purchase
        actionButtonDocument.setVisibility(transactionId > 0 ? View.VISIBLE : View.GONE);

        Long duration = (System.currentTimeMillis() - timestamp) / 1000;

        if (validToo > 0 && duration > 0 && duration < 45 && currentPriceParam > 0 && ticketStatus < 3) {
            actionButtonCancel.setVisibility(View.VISIBLE);
        } else {
            actionButtonCancel.setVisibility(View.GONE);
        }


    }

    /**
     * Order matters here. The extras are read before the ticket's limits. The switch listeners are
     * attached before setTicketViewBody may check the day switch, whose listener reshapes the
     * slider. setRebuyText runs before the first progressChange so the price uses the final
     * minimum. Everything after the extras block dereferences ticket, so the activity needs an
     * "id" extra that names a stored Ticket.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket);
        ButterKnife.bind(this);

        // Every saved plate; when there are none, the button that opens the plate list is hidden.
        plateNumbersList = ApplicationManager.getInstance().getRealm().where(PlateNumberModel.class).findAll();
        buttonPlateNumberSelect.setVisibility(plateNumbersList.size() == 0 ? View.GONE : View.VISIBLE);

        buy_ticket_ecv.setLongClickable(false); // anti copypaste

        if (getIntent().getExtras() != null) {
            Long itemId = getIntent().getExtras().getLong("id", -1);
            ticket = ApplicationManager.getInstance().getRealm().where(Ticket.class).equalTo("id", itemId).findFirst();
            transactionId = getIntent().getExtras().getLong("tid", -1);
            ticketStatus = getIntent().getExtras().getInt("status", 0);
            float currentPriceParam = getIntent().getExtras().getFloat("currentPrice", 0f);
            long timestamp = getIntent().getExtras().getLong("timestamp", 0);
            // The "validFrom" extra feeds the validToo argument, which only gates the cancel
            // button.
            Long validToo = getIntent().getExtras().getLong("validFrom", -1);
            configureActionButtons(transactionId, validToo, currentPriceParam, timestamp);
            // With no "pn" extra the first saved plate is used; without saved plates the buy
            // button is set from the current length of the empty field.
            if (getIntent().getExtras().getString("pn", "").equals("")) {
                // pn is empty
                if (plateNumbersList.size() > 0) {
                    buy_ticket_ecv.setText(plateNumbersList.first().realmGet$plateNumber());
                    buy_ticket_ecv.setSelection(buy_ticket_ecv.getText().length());
                } else {
                    buy_ticket_buy.setEnabled(buy_ticket_ecv.getText().length() > 5);
                    buy_ticket_buy.setAlpha((buy_ticket_ecv.getText().length() > 5 ? 1 : 0.5f));
                }
            } else {
                buy_ticket_ecv.setText(getIntent().getExtras().getString("pn"));
                buy_ticket_ecv.setSelection(buy_ticket_ecv.getText().length());
            }

            // Extending keeps the plate of the original ticket, so the field is locked.
            if (getIntent().getExtras().getBoolean("rebuy", false)) {
                rebuy = true;
                buy_ticket_ecv.setEnabled(false);

            }
            // Seconds, like the server's validity values; -1 when not extending.
            validTo = getIntent().getExtras().getLong("validTo", -1);
            extendOneDay = getIntent().getExtras().getBoolean("isAllDayTicket", false);
        }

        // Selling limits in minutes; setRebuyText later replaces minParkingTime with
        // extGranularity when extending.
        minParkingTime = ticket.realmGet$minSellingTime();
        granularity = ticket.realmGet$granularity();
        maxParkingTime = ticket.realmGet$maxSellingTime();

        buy_ticket_range_start.setText(ApplicationManager.getInstance().formatTicketTime(ticket.realmGet$minSellingTime()));
        buy_ticket_range_end.setText(ApplicationManager.getInstance().formatTicketTime(ticket.realmGet$maxSellingTime()));
        buy_ticket_city.setText(ticket.realmGet$city().realmGet$name());
        buy_ticket_zone.setText(ticket.realmGet$title());
        Calendar cal = Calendar.getInstance();
        // Calendar numbers weekdays from 1 (Sunday) to 7; getDayInt turns that into the index of
        // today's entry in the zone's opening times.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int newDay = ApplicationManager.getInstance().getDayInt(day);

        OpeningTime openingTime = ticket.realmGet$zone().realmGet$times().get(newDay);

        // An empty first time value shows the free-parking text; otherwise the first two values
        // are shown as the start and end of the day's period.
        if (openingTime.realmGet$t().get(0).getValue().equals("")) {
            buy_ticket_startEndTime.setText(getResources().getString(R.string.parking_free));
        } else {
            buy_ticket_startEndTime.setText(openingTime.realmGet$t().get(0).getValue() + " - " + openingTime.realmGet$t().get(1).getValue());
        }

        // The table rows are only logged here; pricing reads them in calculateTablePrice.
        if (ticket.realmGet$st() != null) {
            for (ZoneTableModel model : ticket.realmGet$st()) {
                Log.d("TABLE", model.toString());
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.buy_ticket));
            getSupportActionBar().setElevation(0f);
        }

        // The four long-parking switches share one handler, which reads the price unit type from
        // each switch's tag.
        buy_ticket_days_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configLongParkingTicket(buttonView, isChecked);
            }
        });
        buy_ticket_weeks_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configLongParkingTicket(buttonView, isChecked);
            }
        });
        buy_ticket_months_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configLongParkingTicket(buttonView, isChecked);
            }
        });

        buy_ticket_year_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                configLongParkingTicket(buttonView, isChecked);
            }
        });

        buy_ticket_all_day_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOneDayTicket(isChecked);
            }
        });


        // Also fires for programmatic setProgress calls that change the value (plus/minus buttons,
        // setSlider), so minutes and price follow every change.
        buy_ticket_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChange(progress, minParkingTime, false, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Any character in the inserted text that is not a letter or digit rejects the whole
        // insertion: returning "" drops it, and a toast names the character. Example: pasting
        // "AB-12" inserts nothing and reports "-".
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) { // Accept only letters and digits
                        if (toastMessage != null) {
                            toastMessage.cancel();
                        }
                        toastMessage = Toast.makeText(BuyTicketActivity.this, MessageFormat.format(getResources().getString(R.string.char_not_allowed), source.charAt(i)), Toast.LENGTH_SHORT);
                        toastMessage.show();
                        return "";
                    } else {
                        // A valid character cancels any pending rejection toast.
                        if (toastMessage != null) {
                            toastMessage.cancel();
                        }
                    }
                }
                return null; // Return null to keep the orignal string
            }
        };
        buy_ticket_ecv.setFilters(new InputFilter[]{filter});

        buy_ticket_ecv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Buying needs at least six characters. Lowercase input is replaced by its uppercase
            // form with the cursor at the end; the replacement triggers this method again, which
            // then finds the text already uppercase and stops. Example: typing "ab1" yields "AB1".
            @Override
            public void afterTextChanged(Editable s) {
                buy_ticket_buy.setEnabled(buy_ticket_ecv.getText().length() > 5);
                buy_ticket_buy.setAlpha((buy_ticket_ecv.getText().length() > 5 ? 1 : 0.5f));
                if (!s.toString().equals(s.toString().toUpperCase())) {
                    buy_ticket_ecv.setText(s.toString().toUpperCase());
                    buy_ticket_ecv.setSelection(buy_ticket_ecv.getText().length());
                }
            }
        });

        // Must precede setTicketViewBody, because it sets minParkingTime and the slider max that
        // the first progressChange uses.
        setRebuyText(rebuy);

        // Status 0 or 1 builds the purchasable form; 2 and above show the cancelled state.
        if (ticketStatus < 2) {
            setTicketViewBody();
        } else {
            setTicketCancelledBody();
        }

        // A fixed price (type 3) does not depend on duration, so the slider and the plus/minus
        // buttons are disabled.
        if (ticket.realmGet$tariff_type() == 3) {
            disableTimeSettingsPanel();
            buy_ticket_slider.setEnabled(false);
        }
    }

    /**
     * Read-only presentation of a cancelled ticket: the message is shown, the cancel and all-day
     * controls are hidden, the plate, slider and buttons are disabled, and the price is dimmed.
     */
    private void setTicketCancelledBody() {
        buy_ticket_slider.setEnabled(false);
        textViewBuyMessage.setText(getString(R.string.ticket_was_canncelled));
        textViewBuyMessage.setVisibility(View.VISIBLE);
        actionButtonCancel.setVisibility(View.GONE);
        buy_ticket_all_day_switch.setVisibility(View.GONE);
        buy_ticket_all_day_container.setVisibility(View.GONE);
        disableAllItems();
        buyTicketPriceContainer.setAlpha(0.5f);
        buy_ticket_ecv.setEnabled(false);
        disableTimeSettingsPanel();

    }

    /**
     * Affects only the plus/minus buttons; callers disable the slider themselves.
     */
    private void disableTimeSettingsPanel() {
        buttonMinus.setEnabled(false);
        buttonMinus.setAlpha(0.5f);
        buttonPlus.setEnabled(false);
        buttonPlus.setAlpha(0.5f);
    }

    /**
     * Builds the purchasable form: type 1 shows the table tariff text, type 2 the dynamic tariff
     * text, any other type a per-hour price. It then applies a day price unit, handles tickets
     * that sell only one whole day, and blocks extending of all-day tickets.
     */
    private void setTicketViewBody() {

        if (ticket.realmGet$tariff_type() == 1) {
            layoutDynamicTariff.setVisibility(View.VISIBLE);
            buy_ticket_pricePerHour.setVisibility(View.GONE);
            generateTableTariffContent();
        } else if (ticket.realmGet$tariff_type() == 2) {
            layoutDynamicTariff.setVisibility(View.VISIBLE);
            buy_ticket_pricePerHour.setVisibility(View.GONE);
            generateDynamicTariffContent();
        } else {
            layoutDynamicTariff.setVisibility(View.GONE);
            buy_ticket_pricePerHour.setVisibility(View.VISIBLE);
            buy_ticket_pricePerHour.setText(ApplicationManager.getInstance().formatTicketPrice(ticket));
        }

        buy_ticket_all_day_container.setVisibility((ticket.realmGet$allDayTicket() ? View.VISIBLE : View.GONE));

        // A day price unit turns the day switch on. Its listener switches the slider to
        // whole days.
        for (PriceUnit unit : ticket.realmGet$pricePerUnit()) {
            switch (unit.realmGet$type()) {
                case ApplicationManager.PRICE_PER_DAY:
                    buy_ticket_days_switch.setChecked(true);
                    break;
            }
        }

        // An equal minimum and maximum with all-day allowed means only a single full-day ticket
        // can be sold, so the duration controls are locked and the switch is forced on.
        if (ticket.realmGet$minSellingTime() == ticket.realmGet$maxSellingTime() && ticket.realmGet$allDayTicket()) {
            // one day ticket
            setOneDayTicket(true);
            buy_ticket_slider.setEnabled(false);
            buy_ticket_all_day_switch.setEnabled(false);
            buy_ticket_all_day_switch.setChecked(true);
            textViewBuyMessage.setText(getString(R.string.only_one_day_ticket));
            textViewBuyMessage.setVisibility(View.VISIBLE);
        } else {
            textViewBuyMessage.setVisibility(View.GONE);
            // Prices the range start, which is minParkingTime minutes.
            progressChange(0, minParkingTime, true, true);
        }

        // Runs last so it overrides whatever the branches above enabled.
        if (rebuy && extendOneDay) {
            textViewBuyMessage.setText(getString(R.string.one_day_ticket_cannot_extend));
            textViewBuyMessage.setVisibility(View.VISIBLE);
            disableAllItems();
        }

    }


    /**
     * The switch's tag must hold a numeric price unit type. Checking one switch unchecks the
     * others, and their unchecking callbacks run before this call's setSlider, so any reset they
     * trigger is overwritten. Unchecking the last active switch restores the ticket's own range.
     * Ranges in minutes, one unit per step: day from 1440 to the ticket maximum, week 10080 to
     * 40320, month (four weeks) 40320 to 241920, year 483840 only.
     */
    private void configLongParkingTicket(CompoundButton buttonView, boolean isChecked) {
        int type = Integer.parseInt(buttonView.getTag().toString());
        if (!isChecked) {
            if (!buy_ticket_days_switch.isChecked() && !buy_ticket_months_switch.isChecked() && !buy_ticket_months_switch.isChecked() && !buy_ticket_year_switch.isChecked()) {
                setSlider(ticket.realmGet$minSellingTime(), ticket.realmGet$maxSellingTime(), ticket.realmGet$granularity());
            }

            return;
        }

        switch (type) {
            case ApplicationManager.PRICE_PER_DAY: {
                buy_ticket_weeks_switch.setChecked(false);
                buy_ticket_months_switch.setChecked(false);
                buy_ticket_year_switch.setChecked(false);
                // Example: a ticket maximum of 4320 gives maxProgress 2880 and steps of 1440, so
                // one, two or three days can be chosen.
                setSlider(24 * 60, ticket.realmGet$maxSellingTime(), 0);
                break;
            }
            case ApplicationManager.PRICE_PER_WEEK: {
                buy_ticket_days_switch.setChecked(false);
                buy_ticket_months_switch.setChecked(false);
                buy_ticket_year_switch.setChecked(false);
                setSlider(7 * 24 * 60, 4 * 7 * 24 * 60, 0);
                break;
            }
            case ApplicationManager.PRICE_PER_MONTH: {
                buy_ticket_days_switch.setChecked(false);
                buy_ticket_weeks_switch.setChecked(false);
                buy_ticket_year_switch.setChecked(false);
                setSlider(4 * 7 * 24 * 60, 6 * 4 * 7 * 24 * 60, 0);
                break;
            }
            case ApplicationManager.PRICE_PER_YEAR: {
                buy_ticket_days_switch.setChecked(false);
                buy_ticket_weeks_switch.setChecked(false);
                buy_ticket_months_switch.setChecked(false);
                // The minimum equals the maximum, so the slider max is 0 and only one year can be
                // chosen.
                setSlider(12 * 4 * 7 * 24 * 60, 12 * 4 * 7 * 24 * 60, 0);
                break;
            }
            // Tags of any other type return to the ticket's own range and granularity.
            default: { // actual
                buy_ticket_days_switch.setChecked(false);
                buy_ticket_weeks_switch.setChecked(false);
                buy_ticket_months_switch.setChecked(false);
                buy_ticket_year_switch.setChecked(false);
                setSlider(ticket.realmGet$minSellingTime(), ticket.realmGet$maxSellingTime(), ticket.realmGet$granularity());
                break;
            }

        }
    }

    /**
     * A granularity of 0 makes each step one whole minimum unit; for example, setSlider(1440,
     * 4320, 0) gives granularity 1440 and slider max 2880. Progress goes back to the range start.
     */
    private void setSlider(int min, int max, int gran) {
        minParkingTime = min;
        if (gran > 0) {
            granularity = gran;
        } else {
            granularity = minParkingTime;
        }

        maxProgress = (max - minParkingTime);
        buy_ticket_slider.setMax(maxProgress);
        maxParkingTime = max;
        buy_ticket_slider.setProgress(0);
    }


    /**
     * The interval rows (dt) rendered as text in the ticket's currency.
     */
    private void generateDynamicTariffContent() {
        textViewDynamicTariff.setText(ApplicationManager.getInstance().generateDynamicTariffString(ticket.realmGet$dt(), ticket.realmGet$currency()));
        textViewTariffType.setText(getResources().getString(R.string.dynamic_tarrif));
    }

    /**
     * The time-of-day table rows (st) rendered as text in the ticket's currency.
     */
    private void generateTableTariffContent() {
        textViewDynamicTariff.setText(ApplicationManager.getInstance().generateTableTariffString(ticket.realmGet$st(), ticket.realmGet$currency()));
        textViewTariffType.setText(getResources().getString(R.string.table_tarrif));
    }

    /**
     * Locks purchasing entirely; the buy and plate buttons are also dimmed.
     */
    private void disableAllItems() {
        buttonPlateNumberSelect.setEnabled(false);
        buy_ticket_slider.setEnabled(false);
        buy_ticket_all_day_switch.setEnabled(false);
        buy_ticket_buy.setEnabled(false);
        buy_ticket_buy.setAlpha(0.5f);
        buttonPlateNumberSelect.setAlpha(0.5f);
    }

    /**
     * Moves one step up; progressChange floors any progress to a multiple of granularity. Example:
     * with granularity 15, progress 30 becomes 45 and is priced as minParkingTime + 45 minutes.
     * The SeekBar clamps progress to its own max.
     */
    @OnClick(R.id.buttonPlus)
    public void buttonPlus() {
        int current = buy_ticket_slider.getProgress();
        if (current + granularity <= maxParkingTime) {
            buy_ticket_slider.setProgress(current + granularity);
        }
    }

    /**
     * Steps down without going below 0, which is the range minimum.
     */
    @OnClick(R.id.buttonMinus)
    public void buttonMinus() {
        int current = buy_ticket_slider.getProgress();
        if (current - granularity >= 0) {
            buy_ticket_slider.setProgress(current - granularity);
        }
    }

    /**
     * The adapter lists plateNumbersList; a pick is handled by onItemSelected, which also closes
     * this dialog.
     */
    @OnClick(R.id.buttonPlateNumberSelect)
    public void showPlateNumbers() {
        if (plateNumberDialog == null) {
            PlateNumberSelectionRecyclerViewAdapter adapter = new PlateNumberSelectionRecyclerViewAdapter(this, plateNumbersList);
            plateNumberDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.favorite_platenumbers))
                    .setAdapter(adapter, null)
                    .create();

        }
        plateNumberDialog.show();
    }

    /**
     * Extending starts from extGranularity minutes and a new ticket from minSellingTime; the range
     * ends at the ticket maximum, or at 180 minutes when minSellingTime is 0. Example: min 15 and
     * max 120 give slider max 105, and extending with extGranularity 10 gives 110.
     */
    private void setRebuyText(boolean isRebuy) {


        if (isRebuy) {
            minParkingTime = ticket.realmGet$extGranularity();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getResources().getString(R.string.extend_validity));
            }
            buy_ticket_buy.setText(getResources().getString(R.string.extend_validity));
        } else {
            minParkingTime = ticket.realmGet$minSellingTime();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getResources().getString(R.string.buy_ticket));
            }
            buy_ticket_buy.setText(getResources().getString(R.string.buy));
        }

        buy_ticket_range_start.setText(ApplicationManager.getInstance().formatTicketTime(minParkingTime));
        buy_ticket_ecv.setEnabled(!isRebuy);

        int maxTime;
        if (ticket.realmGet$minSellingTime() != 0) {
            maxTime = ticket.realmGet$maxSellingTime();
        } else {
            maxTime = 180;
        }
        // recalculate progress for new range
        maxProgress = maxTime - minParkingTime;
        buy_ticket_slider.setMax(maxProgress);
    }

    /**
     * The slider is locked while all-day is on. Turning it on saves the current progress, prices
     * the full range (maxProgress), then replaces the time and price texts with the all-day header
     * and price. Turning it off prices the saved progress again. The slider's own position is not
     * moved in either direction.
     */
    private void setOneDayTicket(boolean isOneDay) {
        buy_ticket_slider.setEnabled(!isOneDay);

        if (isOneDay) {
            currentParkingTime = buy_ticket_slider.getProgress();
            progressChange(maxProgress, minParkingTime, true, false);
            buy_ticket_time.setText(getResources().getString(R.string.one_day_ticket_header));
            buy_ticket_price.setText(ApplicationManager.getInstance().formatAllDayTicketPrice(ticket));
        } else {
            progressChange(currentParkingTime, minParkingTime, true, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Floors progress to a multiple of granularity and adds min. Example: min 15, granularity 15,
     * progress 37 gives 37 / 15 = 2, so 15 + 30 = 45 minutes. The result is stored in minutes,
     * priced, and both texts are updated. Granularity must not be 0 here.
     */
    private void progressChange(int progress, int min, boolean doNotChangeProgress, boolean customTime) {
        minutes = min + ((progress / granularity) * granularity);

        price = calculatePrice();

        buy_ticket_price.setText(ApplicationManager.getInstance().formatTicketPriceOnly(price, ticket.realmGet$currency()));
        buy_ticket_time.setText(ApplicationManager.getInstance().formatTicketTime(minutes));
    }


    /**
     * Price of the first unit of the requested type, or 0 when the ticket has none.
     */
    private float getLongParkingPrice(int type) {
        for (PriceUnit unit : ticket.realmGet$pricePerUnit()) {
            if (unit.realmGet$type() == type) {
                return unit.realmGet$price();
            }
        }
        return 0f;
    }

    /**
     * Rounds to one decimal by going through text; the English locale makes the decimal mark a dot
     * that parseFloat accepts. Example: 12.36 becomes "12.4" and then 12.4.
     */
    private float roundPrice(float input) {
        return Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", input).replace(",", "."));
    }

    /**
     * An active long-parking switch wins over the tariff type. Long parking charges the unit price
     * times whole units, computed as minutes / minParkingTime with integer division, e.g. 2880 /
     * 1440 = 2 days. Otherwise type 1 uses the table, type 2 the day intervals, type 3 the fixed
     * price, and any other type the hourly rate; CZK amounts are rounded to one decimal.
     */
    private float calculatePrice() {

        if (buy_ticket_days_switch.isChecked())
            return getLongParkingPrice(ApplicationManager.PRICE_PER_DAY) * (minutes / minParkingTime);
        if (buy_ticket_weeks_switch.isChecked())
            return getLongParkingPrice(ApplicationManager.PRICE_PER_WEEK) * (minutes / minParkingTime);
        if (buy_ticket_months_switch.isChecked())
            return getLongParkingPrice(ApplicationManager.PRICE_PER_MONTH) * (minutes / minParkingTime);
        if (buy_ticket_year_switch.isChecked())
            return getLongParkingPrice(ApplicationManager.PRICE_PER_YEAR) * (minutes / minParkingTime);

        if (ticket.realmGet$tariff_type() == 1) // table
            return "CZK".equals(ticket.realmGet$currency()) ? roundPrice(calculateTablePrice()) : calculateTablePrice();
        if (ticket.realmGet$tariff_type() == 2) // interval
            return "CZK".equals(ticket.realmGet$currency()) ? roundPrice(calculateIntervalPrice()) : calculateIntervalPrice();
        if (ticket.realmGet$tariff_type() == 3) // fixed price
            return "CZK".equals(ticket.realmGet$currency()) ? roundPrice(ticket.realmGet$price()) : ticket.realmGet$price();


        // Hourly rate prorated by minute: 45 minutes at 2.0 per hour give 1.5.
        return "CZK".equals(ticket.realmGet$currency()) ? roundPrice((((minutes) / 60f) * ticket.realmGet$price())) : (((minutes) / 60f) * ticket.realmGet$price());
    }

    /**
     * Charges the chosen minutes against today's interval rows after skipping the minutes this
     * plate already holds that day. The reference day is validTo when extending and today
     * otherwise. Stored tickets for the same plate and ticket whose validTo falls in that day
     * count as used; when dynamicRepeat is set, tickets that have already expired are not counted.
     */
    private float calculateIntervalPrice() {
        long currentTimestamp = new Date().getTime();
        Date date = rebuy && validTo > 0 ? new Date(validTo * 1000) : new Date();
        // fetch already used interval in today for plate number

        int alreadyUsedDuration = 0;
        RealmResults<ParkingTicket> todayUsedTickets = ApplicationManager.getInstance().getRealm().where(ParkingTicket.class).equalTo("pn", buy_ticket_ecv.getText().toString()).equalTo("ticketId", ticket.realmGet$id()).between("validTo", ApplicationManager.getInstance().startOfDay(date), ApplicationManager.getInstance().endOfDay(date)).findAll();

        for (ParkingTicket usedTicket : todayUsedTickets) {
            if (usedTicket.realmGet$validTo() * 1000 < currentTimestamp && this.ticket.realmGet$dynamicRepeat()) {
                //alredy used
            } else { // not used yet
                // validFrom and validTo are in seconds, so dividing by 60 gives minutes.
                alreadyUsedDuration += (int) ((usedTicket.realmGet$validTo() - usedTicket.realmGet$validFrom()) / 60);

            }

        }

        double intervalLeft = minutes;

        Calendar cal = Calendar.getInstance();

        String dayString = ApplicationManager.getInstance().getDayString(cal.get(Calendar.DAY_OF_WEEK));

        float totalPrice = 0;
        // Rows are consumed in list order. Example: rows of 60 min at 1.0 and 60 min at 2.0, 30
        // minutes already used and 90 chosen. The first row keeps 30 minutes (0.5) and the second
        // takes the remaining 60 (2.0), for a total of 2.5. Minutes beyond the last row add
        // nothing.
        for (DynamicTableModel model : this.ticket.realmGet$dt()) {
            if (model.realmGet$d().equals(dayString)) {
                // remove all already filled minutes
                if (alreadyUsedDuration >= model.realmGet$duration()) {
                    alreadyUsedDuration -= model.realmGet$duration();
                    continue;
                }


                // Only what the used minutes left of this interval remains.
                int duration = model.realmGet$duration() - alreadyUsedDuration;
                alreadyUsedDuration = 0;

                // A row fully covered by the remaining minutes is charged whole; otherwise only
                // the remainder is charged and the loop ends.
                if (intervalLeft >= duration) {
                    intervalLeft -= duration;
                    float priceH = model.realmGet$price();
                    float hour = duration / 60f;
                    totalPrice += (hour * priceH);
                } else {
                    float priceH = model.realmGet$price();
                    float hour = ((float) intervalLeft / 60f);
                    totalPrice += (hour * priceH);
                    break;
                }
            }
        }

        return totalPrice;
    }


    /**
     * Works in time of day: formatting and parsing with "HH:mm" turns a moment into milliseconds
     * of that clock time on a fixed base day. That value is compared with the rows' getTimeFrom
     * and getTimeTo, so the rows must use the same scale. The start is validTo when extending and
     * now otherwise. Before the first row, or at or after the last row's end, the start moves to
     * the first row's start and a message is shown. Any exception ends the calculation and returns
     * the price summed so far.
     */
    private float calculateTablePrice() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        float price = 0;
        try {
            long currentTimestamp;
            if (rebuy && validTo > 0) {
                currentTimestamp = validTo * 1000;
            } else {
                currentTimestamp = new Date().getTime();
            }

            Date timestampDate = new Date(currentTimestamp);

            // The start reduced to its clock time, comparable with the table bounds.
            currentTimestamp = df.parse(df.format(timestampDate.getTime())).getTime();//actual hour + minut

            long tableStart = ticket.realmGet$st().first().getTimeFrom();
            long tableEnd = ticket.realmGet$st().last().getTimeTo();

            // not valid yet
            if (currentTimestamp < tableStart) {
                timestampDate = new Date(ticket.realmGet$st().first().getTimeFrom());
                currentTimestamp = df.parse(df.format(timestampDate.getTime())).getTime();//actual hour + minut
                textViewBuyMessage.setText(String.format(getResources().getString(R.string.buy_only_from), ticket.realmGet$st().first().realmGet$timeFrom()));
                textViewBuyMessage.setVisibility(View.VISIBLE);
            } else {
                if (currentTimestamp >= tableEnd) {
                    timestampDate = new Date(ticket.realmGet$st().first().getTimeFrom());
                    currentTimestamp = df.parse(df.format(timestampDate.getTime())).getTime();//actual hour + minut
                    Log.d("TABLE", "end of day");
                    textViewBuyMessage.setText(getResources().getString(R.string.buy_only_today));
                    textViewBuyMessage.setVisibility(View.VISIBLE);
                }
            }

            String start = df.format(timestampDate.getTime());
            String end = df.format((timestampDate.getTime() + (minutes * 60 * 1000)));

            long newEndTimestamp = df.parse(df.format(timestampDate.getTime())).getTime();//actual hour + minut //today
            // check if end of day
            newEndTimestamp += (minutes * 60 * 1000);

            // The end is clamped to the table end, so minutes past the last row are not charged.
            if (newEndTimestamp >= tableEnd) {
                newEndTimestamp = tableEnd;
            }
            String endMidnight = df.format(new Date(newEndTimestamp));
            double minutesInTable = 0d;
            // Example: rows 08:00–12:00 at 2.0 and 12:00–18:00 at 3.0, start 11:30, 60 minutes.
            // The first row ends before the end time, so it charges 12:00 − 11:30 = 30 minutes
            // (1.0). The second row contains the end at 12:30 and charges 12:30 − 12:00 = 30
            // minutes (1.5), then the loop stops with 2.5.
            for (ZoneTableModel gridRecord : ticket.realmGet$st()) {
                Log.d("TABLE", "Checking: " + df.format(gridRecord.getTimeFrom()) + " - " + df.format(gridRecord.getTimeTo()) + " vs: " + start + " - " + end);
                if (currentTimestamp < gridRecord.getTimeTo()) {
                    Log.d("TABLE", "in");

                    if (newEndTimestamp < gridRecord.getTimeTo()) {
                        // parking ends inside this record
                        long minutesInGridRecord = 0;
                        // When parking starts after this row began and ends inside it, the whole
                        // duration falls in this row.
                        if (currentTimestamp > gridRecord.getTimeFrom()) {
                            minutesInGridRecord = minutes;

                        } else {
                            minutesInGridRecord = (newEndTimestamp - gridRecord.getTimeFrom()) / (60 * 1000);

                        }
                        minutesInTable += minutesInGridRecord;


                        price += (minutesInGridRecord * (gridRecord.realmGet$price() / 60.0f));

                        break;

                    } else {
                        // parking continues past this record
                        long minutesInGridRecord = (gridRecord.getTimeTo() - gridRecord.getTimeFrom()) / (60 * 1000);
                        // If parking began inside this row, only the part after the start is
                        // charged.
                        if ((gridRecord.getTimeTo() - currentTimestamp) / (60 * 1000) <= minutesInGridRecord) {
                            minutesInGridRecord = (gridRecord.getTimeTo() - currentTimestamp) / (60 * 1000);

                        }
                        minutesInTable += minutesInGridRecord;

                        price += (minutesInGridRecord * (gridRecord.realmGet$price() / 60.0f));


                    }
                }
            }
            Log.d("TABLE", "time in zone " + minutesInTable + " price: " + price);
        } catch (Exception ignored) {
        }
        return price;
    }


    /**
     * Bound to the buy button. The confirmation text lists the plate, the displayed price and the
     * zone title, and only a card id above 0 leads to a purchase. An all-day purchase sends the
     * ticket's maximum selling time as duration together with "alldayticket"; otherwise the
     * current minutes are sent. For long parking, buyTicketWithParams later replaces duration with
     * a unit count.
     */
    @OnClick(R.id.buy_ticket_buy)
    public void showConfirmDialog() {


        String confirmText = new MessageFormat(getResources().getString(R.string.buy_ticket_confirmContent)).format(new String[]{buy_ticket_ecv.getText().toString(), buy_ticket_price.getText().toString(), ticket.realmGet$zone().realmGet$title()});

        ApplicationManager.getInstance().showCardsChoice(this, confirmText, new CardSelectionCallback() {
            @Override
            public void cardSelected(int cardId, String cardTitle, boolean payLater) {
                if (cardId > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("pn", buy_ticket_ecv.getText().toString());
                    params.put("ticketId", "" + ticket.realmGet$id());
                    params.put("cardId", "" + cardId);


                    if (buy_ticket_all_day_switch.isChecked()) {
                        params.put("alldayticket", "1");
                        params.put("duration", "" + ticket.realmGet$maxSellingTime());
                    } else {
                        params.put("duration", "" + minutes);
                    }
                    if (rebuy) {
                        params.put("ext", "1");
                    }

                    buyTicketWithParams(params);
                }
            }
        });
    }


    /**
     * Used after a RESPONSE_STATUS_NO_PAYING_TIME reply. It re-sends the purchase with force=1, the
     * same card and duration, and as an extension when it was one.
     */
    private void showRebuyDialog(String title, String text, String buttonYes, final boolean add, final String duration, final String cardId) {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // With add set, the positive button only dismisses; the one caller here
                        // passes false, so the purchase is re-sent. The duration is the value the
                        // first request sent, and buyTicketWithParams recomputes it again for long
                        // parking.
                        if (!add) {
                            Map<String, String> params = new HashMap<>();
                            params.put("pn", buy_ticket_ecv.getText().toString());
                            params.put("duration", duration);
                            params.put("ticketId", "" + ticket.realmGet$id());
                            params.put("force", "1");
                            params.put("cardId", cardId);
                            if (rebuy) {
                                params.put("ext", "1");
                            }

                            if (buy_ticket_all_day_switch.isChecked()) {
                                params.put("alldayticket", "1");
                            }
                            buyTicketWithParams(params);
                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Adds the location when one is known, plus the pricing unit. For a long-parking switch,
     * duration becomes the number of units and replaces any duration the caller put; e.g. 2880
     * minutes in day mode gives "2". Otherwise the unit is PRICE_PER_MINUTES and the caller's
     * duration stays. The reply handler reuses this map for a forced re-send.
     */
    private void buyTicketWithParams(final Map<String, String> params) {


        Location location = ApplicationManager.getInstance().getCurrentLocation();

        if (location != null) {
            params.put("lat", "" + location.getLatitude());
            params.put("lng", "" + location.getLongitude());
        }

        if (buy_ticket_days_switch.isChecked()) {
            params.put("pricePerUnit", "" + ApplicationManager.PRICE_PER_DAY);
            params.put("duration", "" + (minutes / minParkingTime));

        } else if (buy_ticket_weeks_switch.isChecked()) {
            params.put("pricePerUnit", "" + ApplicationManager.PRICE_PER_WEEK);
            params.put("duration", "" + (minutes / minParkingTime));
        } else if (buy_ticket_months_switch.isChecked()) {
            params.put("pricePerUnit", "" + ApplicationManager.PRICE_PER_MONTH);
            params.put("duration", "" + (minutes / minParkingTime));
        } else if (buy_ticket_year_switch.isChecked()) {
            params.put("pricePerUnit", "" + ApplicationManager.PRICE_PER_YEAR);
            params.put("duration", "" + (minutes / minParkingTime));
        } else {
            params.put("pricePerUnit", "" + ApplicationManager.PRICE_PER_MINUTES);
        }


        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST, this, ApplicationManager.SERVER_URL + "/sale", ParkingTicketResult.class, params,
                new Response.Listener<ParkingTicketResult>() {
                    @Override
                    public void onResponse(ParkingTicketResult response) {

                        switch (response.status.code) {
                            case ApplicationManager.RESPONSE_STATUS_OK: {
                                // On success the plate is stored among the saved plates. The
                                // returned ticket then gets local bookkeeping (its day from
                                // validFrom in seconds, the local purchase time, and the
                                // server-minus-local clock offset in seconds), is saved, a
                                // notification is created, and the user is sent home.
                                ApplicationManager.getInstance().getRealm().beginTransaction();
                                PlateNumberModel plateNumberModel = new PlateNumberModel();
                                plateNumberModel.realmSet$plateNumber(buy_ticket_ecv.getText().toString());
                                ApplicationManager.getInstance().getRealm().copyToRealmOrUpdate(plateNumberModel);
                                ApplicationManager.getInstance().getRealm().commitTransaction();

                                response.data.realmSet$dayString(ApplicationManager.getInstance().startOfDayLong(response.data.realmGet$validFrom() * 1000));
                                response.data.realmSet$localTimestamp(System.currentTimeMillis());
                                response.data.realmSet$ticketBuyTimestamp(System.currentTimeMillis());
                                // Division binds first: a server timestamp of 1000 s and a local
                                // time of 998000 ms give a timeDiff of 2 s.
                                response.data.realmSet$timeDiff((response.data.realmGet$timestamp() - response.data.realmGet$localTimestamp() / 1000));
                                ApplicationManager.getInstance().copyToRealmOrUpdate(response.data);
                                createNotification(response.data);
                                ApplicationManager.getInstance().backToHomeActivity(BuyTicketActivity.this);

                                break;
                            }
                            // An expired token or a missing user means the session is gone: log out
                            // and ask the user to return home.
                            case ApplicationManager.RESPONSE_USER_TOKEN_EXPIRED:
                            case ApplicationManager.RESPONSE_USER_NOT_EXISTS: {
                                ApplicationManager.getInstance().logout();
                                showTokenExpiredMessage();
                                break;
                            }

                            case ApplicationManager.RESPONSE_USER_HAS_NOT_BANK_CARD: {
                                String message = getResources().getString(R.string.no_bank_card_set);
                                ApplicationManager.getInstance().showWarningDialog(BuyTicketActivity.this, message, true, null);
                                break;
                            }
                            case ApplicationManager.RESPONSE_STATUS_NO_PAYING_TIME: { // offer to buy anyway
                                String message = response.status.message + ". " + getString(R.string.would_you_like_to_buy);
                                showRebuyDialog(null, message, getString(R.string.buy), false, params.get("duration"), params.get("cardId"));
                                break;
                            }
                            case ApplicationManager.RESPONSE_SELL_TRANSACTION_NOT_FINISHED: {
                                ApplicationManager.getInstance().showWarningDialog(BuyTicketActivity.this, response.status.message, true, null);
                                break;
                            }
                            case ApplicationManager.RESPONSE_USER_BANK_CARD_NOT_ACTIVATED: {
                                String message = getResources().getString(R.string.card_not_activated);
                                ApplicationManager.getInstance().showWarningDialog(BuyTicketActivity.this, message, true, null);
                                break;
                            }

                            case ApplicationManager.RESPONSE_SELL_STATUS_CANT_ENXTEND: {
                                ApplicationManager.getInstance().showWarningDialog(BuyTicketActivity.this, response.status.message, true, null);
                                break;
                            }
                            // The server's message is preferred; an empty one falls back to the
                            // generic buy error text.
                            default:
                                String errorMessage = "";
                                if (response.status.message.equals("")) {
                                    errorMessage = getResources().getString(R.string.buy_error_message);
                                } else {
                                    errorMessage = response.status.message;
                                }
                                ApplicationManager.getInstance().showWarningDialog(BuyTicketActivity.this, errorMessage, true, null);

                                break;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection gets its own message; every other failure shows the generic
                // buy error.
                if (error instanceof NoConnectionError) { // no internet
                    ApplicationManager.getInstance().showWarningDialog(BuyTicketActivity.this, getResources().getString(R.string.no_internet_connection), true, null);
                } else {
                    ApplicationManager.getInstance().showWarningDialog(BuyTicketActivity.this, getResources().getString(R.string.buy_error_message), true, null);
                }
                Log.d("BUYTICKET", error.toString());
            }
        });
        gsonRequest.setTag(TAG);
        ApplicationManager.getInstance().addRequest(gsonRequest);
    }

    /**
     * Shown after logout; confirming returns to the home screen, and cancelling stays on this
     * screen.
     */
    private void showTokenExpiredMessage() {
        ApplicationManager.getInstance().showWarningDialog(this, getResources().getString(R.string.token_expired), true, new WarningDialogCallback() {
            @Override
            public void ok() {
                ApplicationManager.getInstance().backToHomeActivity(BuyTicketActivity.this);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Delegates scheduling of the ticket's notification to ApplicationManager.
     */
    public void createNotification(ParkingTicket parkingTicket) {
        ApplicationManager.getInstance().createNotification(parkingTicket);
    }

    /**
     * Asks for confirmation naming the plate; only the "yes" answer sends the cancellation.
     */
    @OnClick(R.id.actionButtonCancel)
    public void actionButtonCancel() {
        ApplicationManager.getInstance().showChoiseDialog(this, getResources().getString(R.string.yes), getResources().getString(R.string.no), String.format(getResources().getString(R.string.cancel_confirm), buy_ticket_ecv.getText().toString()), true, new WarningDialogCallback() {
            @Override
            public void ok() {
                cancelTicket();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Cancels transaction transactionId. On success the returned ticket overwrites the stored copy
     * and the user goes home; a server refusal shows its message, while network errors are only
     * logged.
     */
    private void cancelTicket() {
        Map<String, String> params = new HashMap<>();
        params.put("ttId", "" + transactionId);

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST, this, ApplicationManager.SERVER_URL + "/cancel", ParkingTicketResult.class, params,
                new Response.Listener<ParkingTicketResult>() {
                    @Override
                    public void onResponse(ParkingTicketResult response) {

                        if (response.status.code == ApplicationManager.RESPONSE_STATUS_OK) {
                            ApplicationManager.getInstance().copyToRealmOrUpdate(response.data);
                            ApplicationManager.getInstance().backToHomeActivity(BuyTicketActivity.this);
                        } else {
                            ApplicationManager.getInstance().showWarningDialog(BuyTicketActivity.this, response.status.message, true, null);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERROR", "ERROR: " + error.getLocalizedMessage());
            }
        });
        gsonRequest.setTag("CANCELREQUEST");

        ApplicationManager.getInstance().addRequest(gsonRequest);
    }


    @OnClick(R.id.actionButtonDocument)
    public void actionButtonDocument() {
        printInvoice();
    }

    /**
     * Prints the loaded page as an A4 colour document at 200 dpi without margins; a
     * NullPointerException from print is logged instead of ending the activity.
     */
    private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        String jobName = "invoice.pdf";
        PrintDocumentAdapter printAdapter =
                webView.createPrintDocumentAdapter(jobName);

        String documentName = getString(R.string.app_name) + " Document";
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("id", "print", 200, 200))
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        try {
            printManager.print(documentName, printAdapter, attributes);
        } catch (NullPointerException e) {
            Log.e("ERROR", "Error at printing ticket: " + e.getLocalizedMessage());
        }

    }


    /**
     * Requests the invoice of transactionId without body parameters; a failure only writes a log
     * entry.
     */
    private void printInvoice() {
        String url = ApplicationManager.SERVER_URL + "/userticketInvoice/" + transactionId;
        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.POST, this, url, GDPRResult.class, null,
                new Response.Listener<GDPRResult>() {
                    @Override
                    public void onResponse(GDPRResult response) {
                        Log.d("INFO", "response: " + response.data);

                        // The server returns the invoice as HTML, which is rendered in an
                        // off-screen WebView and printed once the page has loaded.
                        final WebView coolWebView = new WebView(BuyTicketActivity.this);
                        coolWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                createWebPrintJob(view);
                            }
                        });
                        // loadData takes the HTML text itself, so response.data must hold the
                        // markup; onPageFinished then starts the print job.
                        coolWebView.loadData(response.data, "text/html", "UTF-8");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERROR", "ERROR: " + error.getLocalizedMessage());
            }
        });

        ApplicationManager.getInstance().addRequest(gsonRequest);
    }

    /**
     * Collects the ticket's street names without duplicates, in first-seen order, and offers them
     * as a list; picking any street continues to the confirmation dialog, and the name itself is
     * only logged. With no streets the confirmation opens directly.
     */
    private void showStreetsIfPresent() {
        List<String> streets = new ArrayList<>();
        if (ticket.realmGet$streets().size() == 0) {
            showConfirmDialog();
        } else {
            Log.d("STREET", ticket.realmGet$title() + " " + ticket.realmGet$zone().realmGet$title());
            for (RealmString realmString : ticket.realmGet$streets()) {
                Log.d("STREET", realmString.getValue());
                if (!streets.contains(realmString.getValue()))
                    streets.add(realmString.getValue());
            }
        }

        final ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.street_name_item, streets);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                String strName = (String) arrayAdapter.getItem(which);
                Log.d("INFO", "item selected " + strName);
                showConfirmDialog();
            }
        });
        builder.show();
    }

    /**
     * Required by the interface; city favourites play no part on this screen.
     */
    @Override
    public void cityFavoriteToggled(City city) {

    }

    /**
     * Fills the plate field with the chosen saved plate, which passes through the input filter and
     * the uppercase watcher like typed text. The dialog closes for any selected item.
     */
    @Override
    public void onItemSelected(RealmObject item) {
        if (item instanceof PlateNumberModel) {
            buy_ticket_ecv.setText(((PlateNumberModel) item).realmGet$plateNumber());
        }
        plateNumberDialog.dismiss();
    }
}
