/*
 * Acts as the app-wide singleton that screens call for shared services: preferences, the default
 * Realm database, a Volley request queue, location fixes, localized price and duration text,
 * common dialogs, expiry alarms and parking price calculation. getInstance creates it lazily from
 * the application context. The constructor fixes the language, opens Realm, moves old favorites
 * from preferences into Realm, registers for GPS and network location updates and creates the
 * notification channel. Download methods post GsonRequests through the shared queue, write the
 * response into Realm and then call the caller's WebRequestCallback. Location fixes are cached in
 * onLocationChanged and passed to every registered MyLocationCallback, while the price calculators
 * read the zone's tariff rows for the current weekday.
 */
package com.parking.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.LocationRequest;
import com.parking.EasyParkingApplication;
import com.parking.MainActivity;
import com.parking.R;
import com.parking.gui.login.LoginActivity;
import com.parking.helper.CardSelectionCallback;
import com.parking.helper.MyLocationCallback;
import com.parking.helper.WarningDialogCallback;
import com.parking.helper.WebRequestCallback;
import com.parking.model.AppSettings;
import com.parking.model.Card;
import com.parking.model.CardResult;
import com.parking.model.City;
import com.parking.model.DynamicTableModel;
import com.parking.model.Favorite;
import com.parking.model.MyTicketsResult;
import com.parking.model.ParkingTicket;
import com.parking.model.PriceUnit;
import com.parking.model.Status;
import com.parking.model.Ticket;
import com.parking.model.TicketResult;
import com.parking.model.ZoneTableModel;
import com.parking.service.AlarmReceiver;
import com.parking.service.GsonRequest;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements LocationListener so that the singleton itself is the target of the updates registered
 * in createLocationRequest, and fans each fix out to the callbacks in locationListeners.
 */
public class ApplicationManager implements LocationListener {

    public static final String ACTION_LOGIN = "login";
    /**
     * Intent extra keys that createNotification puts on the AlarmReceiver intent: the title, the
     * message text and the ticket id used as the request code.
     */
    public static String KEY_NOTIFICATTION_TITLE =  "notification_title";
    public static String KEY_NOTIFICATTION_TEXT =  "notification_text";
    public static String KEY_NOTIFICATTION_RQ =  "notification_rq";

    /**
     * Preference keys for accepted flags; showGDPR stores true under whichever key string its
     * caller passes in.
     */
    public static String GDPR_ACCEPTED = "gdpr_accepted";
    public static String TOU_ACCEPTED = "tou_accepted";
    /**
     * SERVER_URL is computed from this value once, during static initialization, so assigning
     * APP_DOMAIN later at runtime does not change the URLs the download methods use.
     */
    public static String APP_DOMAIN = "https://app.citytickets.example";
    /**
     * Channel id registered by createNotificationChannel on API 26 and later; notifications posted
     * to this channel need the same id.
     */
    public static String CHANNEL_ID = "com.parking.CityTickets";
    public static String CHANNEL_DESCRIPTION = "CityTickets";

    /**
     * The access token lives in preferences under this key through setToken and getToken, while
     * isLoggedIn, checkTokenValidity and logout read and clear the token field of the AppSettings
     * row in Realm instead; the two stores are separate.
     */
    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_USER_NAME = "USER_EMAIL";


    private static final String TAG = "Global";
    /**
     * Set once by createInstance and then reused by getInstance.
     */
    public static ApplicationManager instance;
    /**
     * Opened in the constructor with Realm.getDefaultInstance. Realm instances are confined to the
     * thread that opened them, so every method here that touches getRealm has to run on the thread
     * that first created the manager. Volley delivers response listeners on the main thread.
     */
    private final Realm realm;

    public static String NOTIFICATION  = "notification";
    /**
     * Shared Volley queue created in the constructor; addRequest and cancelRequest both go through
     * it.
     */
    private RequestQueue requestQueue;
    private Context context;
    /**
     * Date formats that use the device time zone. sdf gives date and time, sdfDay gives the date
     * only and sdfHours gives the time only. SimpleDateFormat is not thread-safe, so these shared
     * instances are meant for one thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private SimpleDateFormat sdfDay = new SimpleDateFormat("dd.MM.yyyy");
    private SimpleDateFormat sdfHours = new SimpleDateFormat("HH:mm");
    /**
     * Width in pixels read once in the constructor; it is not refreshed after a rotation or a
     * configuration change.
     */
    private int screenWidth;
    private SharedPreferences sharedPreferences;
    private LocationRequest mLocationRequest;
    /**
     * Callbacks that onLocationChanged notifies in insertion order; addLocationListener keeps
     * entries unique.
     */
    private List<MyLocationCallback> locationListeners = new ArrayList<>();
    /**
     * Holds the localized version label followed by versionName, or an empty string if the package
     * lookup fails.
     */
    private String appVersion = "";
    /**
     * Stays null until the first fix reaches onLocationChanged.
     */
    private Location currentLocation = null;
    public static int FINISH_STATUS_NOT_EXISTS = 0;
    public static int FINISH_STATUS_ACTIVATED_ONCE = 1;
    public static int FINISH_STATUS_ACTIVATED = 2;
    public static int FINISH_BANK_CARD_INITIALIZATION = 3;
    public static int FINISH_BANK_CARD_INITIALIZATION_CANCEL = 4;


    public String getDeviceUniqueID() {
        return deviceUniqueId;
    }

    /**
     * Filled in the constructor from Settings.Secure.ANDROID_ID.
     */
    private String deviceUniqueId = "";
    /**
     * Holds the consent dialog while it is shown, so showGDPR can refuse to open a second one. The
     * OK handler resets it to null.
     */
    private AlertDialog gdprDialog = null;
    private long shiftedLocalTime = 0L;

    /**
     * Registers this object for GPS and network updates at most every 10000 ms and at least 5 m of
     * movement, so fixes arrive from whichever provider reports. Without the fine location
     * permission it returns without doing anything, so it must be called again once the permission
     * is granted. The listener form of requestLocationUpdates delivers callbacks on the calling
     * thread's Looper, so this has to be called from a thread that has one.
     */
    public void createLocationRequest() {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // requestLocationUpdates throws IllegalArgumentException for a provider the device does
        // not have, which is why each provider is checked first.
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, ApplicationManager.this);
        }
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, ApplicationManager.this);
        }
    }

    /**
     * Every download method here enqueues its request through getInstance().addRequest, so all of
     * them share one queue.
     */
    public void addRequest(Request request) {
        requestQueue.add(request);
    }

    public static String RENEW_PASSWORD = "renewPassword";

    public String getAppVersion() {
        return appVersion;
    }



    /**
     * The download methods tag their requests with TAG, whose value is "Global", so passing that
     * string cancels any of them still pending. Volley delivers neither the response nor the error
     * listener for a cancelled request.
     */
    public void cancelRequest(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Private, so the only way to build the manager is createInstance. The steps run in this order
     * because changeApplicationLanguage reads pref_language, which is written just before, and
     * migrateFavorites needs the realm field to be open.
     */
    private ApplicationManager(Context context) {
        this.context = context;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Overwrites pref_language with the device locale's language on every start, so a value
        // saved earlier does not survive a restart. apply updates the in-memory preferences at
        // once, so the read in changeApplicationLanguage already sees the new value.
        String language = Locale.getDefault().getLanguage();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pref_language", language);
        editor.apply();


        changeApplicationLanguage(context);
        requestQueue = Volley.newRequestQueue(context);
        realm = Realm.getDefaultInstance();
        // Display metrics are taken from the constructor's context, which is the one the first
        // caller passed in.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;

        deviceUniqueId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // getPackageInfo on the app's own package name gives versionName, which is joined to the
        // localized "version" label, for example label + " " + "2.3".
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            appVersion = context.getResources().getString(R.string.version) + " " + version;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }

        // Has to run after the Realm instance is opened, because it inserts Favorite rows.
        migrateFavorites();

        createLocationRequest();

        createNotificationChannel();


    }

    /**
     * Builds the instance on first use with EasyParkingApplication.getAppContext(). After that,
     * every caller gets the same object, whatever Context they hold.
     */
    public static ApplicationManager getInstance() {
        if (instance == null) {
            createInstance(EasyParkingApplication.getAppContext());
        }
        return instance;
    }

    public static String SERVER_URL = APP_DOMAIN + "/rest/tsa";

    public final static int PAYMENT_TYPE_ONECLICK = 10;
    public final static int PAYMENT_TYPE_VIP_TICKET = 11;

    /**
     * Does nothing if an instance already exists, so only the first caller's context is ever
     * stored.
     */
    public static void createInstance(Context context) {
        if (instance == null) {
            instance = new ApplicationManager(context);
        }
    }

    public Realm getRealm() {
        return realm;
    }

    // server response codes
    public final static int RESPONSE_STATUS_OK = 1;
    public final static int RESPONSE_STATUS_WRONG_CONTENT = 2;

    public final static int RESPONSE_USER_EMPTY_TOKEN = 10;
    public final static int RESPONSE_USER_NOT_EXISTS = 11;
    public final static int RESPONSE_USER_TOKEN_EXPIRED = 12;
    public final static int RESPONSE_USER_ALREADY_REGISTRED = 13;
    public final static int RESPONSE_USER_WRONG_PASSWORD = 14;
    public final static int RESPONSE_USER_HAS_NOT_BANK_CARD = 15;
    public final static int RESPONSE_USER_BANK_CARD_WRONG_STATUS = 16;
    public final static int RESPONSE_USER_BANK_CARD_DELETED = 17;
    public final static int RESPONSE_USER_BANK_CARD_NOT_ACTIVATED = 18;
    public final static int RESPONSE_USER_DOSNT_OWN_THE_CARD = 19;

    public final static int RESPONSE_TICKET_STATUS_NOT_EXISTS = 20;
    public final static int RESPONSE_TICKET_STATUS_DURATION_LESS_THEN_MINIMUM = 21;
    public final static int RESPONSE_TICKET_STATUS_DURATION_MORE_THEN_MAXIMUM = 22;


    public final static int RESPONSE_NO_BANK_CARD = 100;
    public final static int RESPONSE_SELL_STATUS_BEFORE_OPENING_HOUR = 30;
    public final static int RESPONSE_SELL_STATUS_AFTER_CLOSING_HOUR = 31;
    public final static int RESPONSE_SELL_STATUS_CAN_PAY = 32;
    public final static int RESPONSE_SELL_STATUS_CANT_ENXTEND = 33;
    public final static int RESPONSE_STATUS_NO_PAYING_TIME = 34;
    public final static int RESPONSE_SELL_TRANSACTION_NOT_FINISHED = 35;

    /**
     * Type values of PriceUnit rows. hasLongTermParking treats any type above PRICE_PER_MINUTES as
     * long-term, while getLongTermParkingPrice and getTicketLongParkingType look only for
     * PRICE_PER_DAY.
     */
    public final static int PRICE_PER_MINUTES = 1;
    public final static int PRICE_PER_DAY = 2;
    public final static int PRICE_PER_WEEK = 3;
    public final static int PRICE_PER_MONTH = 4;
    public final static int PRICE_PER_YEAR = 5;

    /**
     * apply writes to disk asynchronously, but getToken reads the new value at once from the
     * in-memory preferences.
     */
    public void setToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ACCESS_TOKEN, token);
        editor.apply();
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_NAME, userName);
        editor.apply();
    }

    /**
     * Returns an empty string when no user name was ever stored.
     */
    public String getUserName() {
        return sharedPreferences.getString(KEY_USER_NAME, "");
    }
    /**
     * Returns local midnight of the given millisecond instant, in milliseconds. The millisecond
     * field is not reset, so 10:15:30.250 becomes 00:00:00.250 of the same day. downloadMyTickets
     * stores this value as each ticket's dayString.
     */
    public long startOfDayLong(long date) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(date);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today.getTimeInMillis();
    }
    /**
     * Returns the dd.MM.yyyy text of the local day that contains the millisecond instant date.
     */
    public String startOfDay(long date) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(date);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return sdfDay.format(new Date(date));
    }

    /**
     * Both ticket times are epoch seconds. endOfDay also returns seconds, so the comparison is in
     * one unit. A ticket ending after 23:59:59 today shows its end as a full "dd.MM.yyyy HH:mm";
     * otherwise the text is "HH:mm - HH:mm" from start to end.
     */
    public String getParkingTime(long ticketFrom , long ticketTo) {
        long untilValue = endOfDay(new Date());
        if( untilValue < ticketTo) {
            return sdf.format(new Date(ticketTo*1000));
        } else {
            return sdfHours.format(new Date(ticketFrom*1000))+" - "+sdfHours.format(new Date(ticketTo*1000));
        }
    }

    /**
     * Formats an epoch-seconds value as HH:mm in the device time zone.
     */
    public String getHorusFromTime(long from) {
        return sdfHours.format(new Date(from*1000));
    }

    /**
     * True as soon as any price unit is priced per day, week, month or year; an empty pricePerUnit
     * list gives false.
     */
    private boolean hasLongTermParking(Ticket ticket) {
        for (PriceUnit priceUnit : ticket.realmGet$pricePerUnit()){
            if (priceUnit.realmGet$type() > PRICE_PER_MINUTES){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first per-day price, or 0 when the ticket only has other long-term units such as
     * per week.
     */
    private float getLongTermParkingPrice(Ticket ticket){
        float result = 0.0f;
        for (PriceUnit priceUnit : ticket.realmGet$pricePerUnit()){
            if (priceUnit.realmGet$type() == PRICE_PER_DAY){
                result = priceUnit.realmGet$price();
                break;
            }
        }
        return result;
    }

    /**
     * Returns the price of the smallest sellable amount of time. Long-term zones give their day
     * price, and tariff type 3 gives the fixed price. Otherwise price is treated as hourly and
     * scaled to minSellingTime minutes: 1.2 per hour with a 30-minute minimum gives 0.02 * 30 =
     * 0.6.
     */
    private float getTicketParkingPrice(Ticket ticket){
        float result = 0;
        if (hasLongTermParking(ticket)){
            result = getLongTermParkingPrice(ticket);
        } else {
            if (ticket.realmGet$tariff_type() == 3) {
                result = ticket.realmGet$price();
            } else {
                float pricePerMinute = ticket.realmGet$price() / 60;
                result = pricePerMinute * (float) ticket.realmGet$minSellingTime();
            }
        }
        return result;
    }

    /**
     * Builds the "price per time" text from getTicketParkingPrice and the minimum selling time,
     * with "€" when the ticket has no currency. A whole price loses its decimals, so 2.0 with 60
     * minutes gives "2 €" and "h". Any other value, such as 0.6 with 30 minutes, gives "0.60 €"
     * and "30 min". String.format uses the default locale, so the decimal separator follows the
     * app language.
     */
    public String formatTicketPrice(Ticket ticket) {
        String currency = ticket.realmGet$currency() == null ? "€":ticket.realmGet$currency();

        float price = getTicketParkingPrice(ticket);
        int intPrice = (int) price;
        if (price == intPrice) {
            return context.getResources().getString(R.string.price_per_hour_time, "" + (intPrice) + " "+currency,formatTicketTimePrice(ticket.realmGet$minSellingTime()));
        } else {
            return context.getResources().getString(R.string.price_per_hour_time, String.format("%.2f " + currency, price),formatTicketTimePrice(ticket.realmGet$minSellingTime()));
        }
    }

    /**
     * Same rounding rule as formatTicketPrice, but the time part is always 60 minutes, so
     * formatTicketTimePrice turns it into "h".
     */
    private String formatTicketPriceForHour(float price, String currency) {
        int intPrice = (int) price;
        if (price == intPrice) {
            return context.getResources().getString(R.string.price_per_hour_time, "" + (intPrice) + " "+currency,formatTicketTimePrice(60));
        } else {
            return context.getResources().getString(R.string.price_per_hour_time, String.format("%.2f " + currency, price),formatTicketTimePrice(60));
        }
    }

    public String formatTicketPriceOnly(Ticket ticket) {
        return formatTicketPriceOnly(ticket.realmGet$price(), ticket.realmGet$currency());
    }

    /**
     * A null currency becomes "€". A float equal to its int cast prints without decimals ("3
     * CZK"); otherwise it prints with two decimals in the default locale ("1.50 €").
     */
    public String formatTicketPriceOnly(float price, String currency) {
        if (currency == null) currency = "€";

        int intPrice = (int) price;
        if (price == intPrice) {
            return intPrice + " " + currency;
        } else {
            return String.format("%.2f " + currency, price);
        }
    }

    /**
     * Combines the price text and the duration text into the localized price_per_hour_time string.
     */
    private String formatDynamicTariffPrice(float price, int duration, String currency) {
        return context.getResources().getString(R.string.price_per_hour_time, formatTicketPriceOnly(price, currency), formatTicketTimePrice(duration));
    }

    /**
     * Formats allDayTicketPrice with the same whole-number and two-decimal rule.
     */
    public String formatAllDayTicketPrice(Ticket ticket) {
        return formatTicketPriceOnly(ticket.realmGet$allDayTicketPrice(), ticket.realmGet$currency());
    }

    /**
     * The positive button passes the trimmed text in Status.message to onSuccess. The negative
     * button calls onError with null, so callbacks must accept a null Status. Back or an outside
     * tap closes the dialog without calling either method, because it stays cancelable and has no
     * cancel listener.
     */
    public void showEditDialog(final Activity activity,String message,String hint, String okButtonText, String cancelButtonText, final WebRequestCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity,R.style.AlertDialogCustom);
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) (activity.getResources().getDimension(R.dimen.edittext_margin));
        params.setMargins(margin, 0, margin, 0);
        final EditText edittext = new EditText(activity);
        edittext.setHint(hint);
        edittext.setLayoutParams(params);
        layout.addView(edittext);
        dialog.setMessage(message)
                .setView(layout)
                .setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Status result = new Status();
                        result.message = edittext.getText().toString().trim();
                        callback.onSuccess(result);
                    }
                })
                .setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onError(null);
                    }
                });
        dialog.show();
    }

    /**
     * POSTs to /bankCard/list. On a status of RESPONSE_STATUS_OK it deletes every stored Card and
     * copies the returned ones in the same transaction, so cards the server no longer lists
     * disappear and readers never see half of the replacement. onSuccess gets null. A server
     * failure reports its status code with a localized message, and a transport error reports only
     * a message. The request uses the context argument, but the error texts come from the
     * manager's own context.
     */
    public void downloadCardsData(final WebRequestCallback callback, Context context) {
        GsonRequest<CardResult> cardsRequest = new GsonRequest<CardResult>(GsonRequest.Method.POST, context, SERVER_URL + "/bankCard/list",
                CardResult.class, null, new Response.Listener<CardResult>() {
            @Override
            public void onResponse(CardResult response) {
                if (response.status.code == ApplicationManager.RESPONSE_STATUS_OK) {
                    getRealm().beginTransaction();
                    getRealm().where(Card.class).findAll().deleteAllFromRealm();
                    getRealm().copyToRealmOrUpdate(response.data);
                    getRealm().commitTransaction();
                    callback.onSuccess(null);
                } else {
                    Status error = new Status();
                    error.code = response.status.code;
                    error.message = ApplicationManager.this.context.getResources().getString(R.string.error_at_getting_cards);
                    callback.onError(error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Status err = new Status();
                err.message = ApplicationManager.this.context.getResources().getString(R.string.communication_error);
                callback.onError(err);
            }
        });

        cardsRequest.setTag(ApplicationManager.TAG);
        ApplicationManager.getInstance().addRequest(cardsRequest);
    }



    /**
     * GETs /tickets and, without looking at a status code, replaces all Ticket and City rows in
     * one transaction. It then walks every stored ticket and appends it to its city's tickets
     * list, so each City's list is built from the tickets' city references. A transport error is
     * logged and reported with an empty Status.
     */
    public void downloadData(final WebRequestCallback callback, Context context) {
        GsonRequest<TicketResult> ticketsRequest = new GsonRequest<TicketResult>(GsonRequest.Method.GET, context, SERVER_URL + "/tickets",
                TicketResult.class, null, new Response.Listener<TicketResult>() {
            @Override
            public void onResponse(TicketResult response) {

                getRealm().beginTransaction();
                getRealm().where(Ticket.class).findAll().deleteAllFromRealm();
                getRealm().where(City.class).findAll().deleteAllFromRealm();

                getRealm().copyToRealmOrUpdate(response.data);
                RealmResults<Ticket> data = getRealm().where(Ticket.class).findAll();
                // Runs before commitTransaction, so the rebuilt city lists become visible together
                // with the new rows.
                for(Ticket ticket : data ) {
                    android.util.Log.d("City", ticket.realmGet$city().toString());
                    ticket.realmGet$city().realmGet$tickets().add(ticket);
                    getRealm().copyToRealmOrUpdate(ticket);
                }
                getRealm().commitTransaction();
                callback.onSuccess(new Status());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                android.util.Log.d("TICKETS", "Error: " + error.toString());
                callback.onError(new Status());
            }
        });

        ticketsRequest.setTag(ApplicationManager.TAG);
        ApplicationManager.getInstance().addRequest(ticketsRequest);
    }

    /**
     * POSTs to /myTickets and upserts each returned ParkingTicket, leaving tickets the server no
     * longer returns in Realm. On success Status.code carries the number of tickets received, not
     * a server code. A transport error reports code -1 with an empty message.
     */
    public void downloadMyTickets(final WebRequestCallback callback, Context context) {
        GsonRequest<MyTicketsResult> myTicketsRequest = new GsonRequest<MyTicketsResult>(GsonRequest.Method.POST, context, SERVER_URL + "/myTickets",
                MyTicketsResult.class, null, new Response.Listener<MyTicketsResult>() {
            @Override
            public void onResponse(MyTicketsResult response) {
                if (response.status.code == RESPONSE_STATUS_OK) {
                    for (ParkingTicket ticket : response.data) {
                        // validFrom is in seconds, so it is scaled to milliseconds before
                        // startOfDayLong reduces it to local midnight, which lets tickets be
                        // grouped by day.
                        ticket.realmSet$dayString(ApplicationManager.getInstance().startOfDayLong(ticket.realmGet$validFrom()*1000));
                        ticket.realmSet$localTimestamp(System.currentTimeMillis());
                        // timeDiff is the server clock minus the device clock in seconds. A ticket
                        // stamped 1000 s ahead of the device's current time gets 1000.
                        ticket.realmSet$timeDiff(ticket.realmGet$timestamp() - (ticket.realmGet$localTimestamp()/1000));
                        // Each ticket is written in its own transaction through
                        // copyToRealmOrUpdate, so this loop must not run inside an open
                        // transaction.
                        ApplicationManager.getInstance().copyToRealmOrUpdate(ticket);
                    }
                    Status myStatus = new Status();
                    myStatus.code = response.data.size();
                    callback.onSuccess(myStatus);
                } else {
                    Status myStatus = new Status();
                    myStatus.code = response.status.code;
                    myStatus.message = response.status.message;
                    callback.onError(myStatus);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Status myStatus = new Status();
                myStatus.code = -1;
                myStatus.message = "";
                callback.onError(myStatus);
            }
        });

        myTicketsRequest.setTag(ApplicationManager.TAG);
        ApplicationManager.getInstance().addRequest(myTicketsRequest);
    }

    /**
     * Lists stored cards as radio buttons whose view ids are the card ids, with default cards
     * first. With exactly one card, that card is pre-checked, the radio group is hidden and the
     * dialog has no title. Cancel reports id -1 and an empty title.
     */
    public void showCardsChoice(Context context, String buyMessage, final CardSelectionCallback callback) {
        View v = View.inflate(context,R.layout.list_item_card_selection,null);
        TextView textViewCardBuyMessage = (TextView)v.findViewById(R.id.textViewCardBuyMessage);
        textViewCardBuyMessage.setText(buyMessage);
        final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroupCardSelect);
        RealmResults<Card> result = ApplicationManager.getInstance().getRealm().where(Card.class).findAllSorted("isDefault", Sort.DESCENDING);
        for (Card card : result){
            RadioButton radioButton = new RadioButton(context);
            if (result.size() == 1){
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(card.realmGet$isDefault());
            }
            radioButton.setText(card.realmGet$title());
            radioButton.setId(card.realmGet$id());
            radioGroup.addView(radioButton);
        }
        if (result.size() == 1){
            radioGroup.setVisibility(View.GONE);
        }
        // The positive button gets a null listener here and a real one after show. Replacing the
        // button's click handler means a tap with no card checked leaves the dialog open instead
        // of dismissing it.
        final AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle(result.size() > 1?context.getResources().getString(R.string.choose_card):null)
                .setView(v)
                .setPositiveButton(context.getResources().getString(R.string.buy), null)
                .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callback.cardSelected(-1,"",true);
                    }
                })
                .create();
        ad.show();

        // getButton only returns the button once the dialog has been shown, which is why this runs
        // after ad.show().
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so only a positive
                // id, meaning a positive card id, is passed to the callback.
                if (radioGroup.getCheckedRadioButtonId() > 0){
                    RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                    callback.cardSelected(radioGroup.getCheckedRadioButtonId(),radioButton.getText().toString(),true);
                    ad.dismiss();
                }
            }
        });
    }

    /**
     * Moves up to four legacy favorites stored in preferences, slots 0 to 3, into Realm Favorite
     * rows. A slot counts only when its zone key is set. Its hour count, "1" when absent, is
     * stored as minutes, so "2" becomes 120. The slot's keys are then cleared, so later starts
     * skip it and the move happens once.
     */
    private void migrateFavorites() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i <= 3; i++) {
            String index = "" + i;

            String favoriteName = sharedPreferences.getString("sync_favorite" + index + "_name", null);
            String favoriteTicketId = sharedPreferences.getString("sync_favorite" + index + "_zone", null);
            int favoriteHours = Integer.valueOf(sharedPreferences.getString("sync_time" + index + "_zone", "1"));
            String pn = sharedPreferences.getString("sync_pn" + index + "_name", null);

            if (favoriteTicketId != null) {
                // The id is read before beginTransaction, so it reflects the rows committed for
                // earlier slots.
                int id = getFavoriteNextId();
                getRealm().beginTransaction();
                Favorite fav = new Favorite();
                fav.realmSet$id(id);
                fav.realmSet$description(favoriteName);
                fav.realmSet$pn(pn);
                fav.realmSet$time(favoriteHours * 60);
                fav.realmSet$ticketId(favoriteTicketId);
                getRealm().insert(fav);
                getRealm().commitTransaction();

                // SharedPreferences treats putString with a null value as a removal of that key.
                editor.putString("sync_favorite" + index + "_name", null);
                editor.putString("sync_favorite" + index + "_zone", null);
                editor.putString("sync_time" + index + "_zone", null);
                editor.putString("sync_pn" + index + "_name", null);

                editor.apply();
            }
        }
    }

    /**
     * Returns the largest stored Favorite id plus one, or 0 when the table is empty; with ids 0
     * and 3 stored it returns 4.
     */
    private int getFavoriteNextId() {
        int result = 0;
        Number maxValue = getRealm().where(Favorite.class).max("id");
        if (maxValue != null) {
            result = maxValue.intValue() + 1;
        }
        return result;
    }

    /**
     * Returns an empty string when no token was saved.
     */
    public String getToken() {
        return sharedPreferences.getString(KEY_ACCESS_TOKEN, "");
    }

    /**
     * Requires the AppSettings row with id 1 to exist, because its token field is read without a
     * null check on the row.
     */
    public boolean isLoggedIn(){
        AppSettings appSettings = getAppSettings();
        if (appSettings.realmGet$token() != null){
            return true;
        }
        return false;
    }

    public String formatDay(Date d) {
        return sdf.format(d);
    }

    /**
     * Exactly 60 minutes gives "h", so price texts read as a price per hour; any other length is
     * spelled out by formatTicketTime, for example 30 gives "30 min".
     */
    private String formatTicketTimePrice(double minutes) {
        if (minutes == 60)  {
            return "h";
        } else {
            return formatTicketTime(minutes);
        }
    }

    /**
     * Under an hour the minutes are rounded up: 45.2 gives "46 min". Whole hours below a day give
     * "2 h" for 120, and mixed times give "1h 30min" for 90. From 24 hours on, formatDays takes
     * over with whole hours only, so 1500 minutes (25 hours) and 1440 both become one day.
     */
    public String formatTicketTime(double minutes) {
        if (minutes<60) {
            return (int)Math.ceil(minutes)+" min";
        } else {
            double hours = minutes / 60;
            int intHours = (int)hours;
            if (hours == (int)hours) {
                if (intHours >= 24) {
                    return formatDays(intHours);
                } else
                    return (int)Math.ceil(hours) + " h";

            } else {
                if (intHours >= 24) {
                    return formatDays(intHours);
                } else {
                    return intHours + "h "+(int)(minutes - (intHours*60))+"min";
                }
            }
        }
    }

    /**
     * Reduces whole hours to days, weeks (7 days) and months (4 weeks) with integer division and
     * picks the localized word form by count. Days use separate strings for 1, 2 to 4 and 5 or
     * more. Weeks cover 1 to 3. Months use one string for 1, one for 2 to 4 and one for the rest,
     * except that 12 months reads as one year. For example 720 hours are 30 days, 4 weeks and 1
     * month, and 8064 hours are 336 days, 48 weeks and 12 months, shown as one year.
     */
    private String formatDays(int hours) {
        int days = (hours / 24);
        int weeks = days / 7;
        if (weeks < 1) {
            switch (days) {
                case 1:
                    return days+" "+context.getResources().getString(R.string.one_day_text);
                case 2:
                case 3:
                case 4:
                    return days+" "+context.getResources().getString(R.string.two_to_four_day_text);
                case 5:
                case 6:
                case 7:
                    return days+" "+context.getResources().getString(R.string.more_days);
                default:
                    return days+" "+context.getResources().getString(R.string.one_day_text);
            }
        } else {
            int months = weeks / 4;
            if (months < 1) {
                if (weeks == 1)
                    return weeks+" "+context.getResources().getString(R.string.one_week);
                else return weeks+" "+context.getResources().getString(R.string.more_weeks);
            }

            if (months == 1) {
                return months+" "+context.getResources().getString(R.string.one_month);
            }
            if (months == 12) {
                return 1+" "+context.getResources().getString(R.string.one_year);
            }
            if (months < 5) {
                return months+" "+context.getResources().getString(R.string.two_months);
            }
            return months+" "+context.getResources().getString(R.string.five_months);
        }
    }

    /**
     * Uses the active network only and needs the ACCESS_NETWORK_STATE permission; no active
     * network counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Not cancelable, so OK is the only way out. The callback may be null, and a null title is
     * shown as an empty one.
     */
    public void showWarningDialog(final Context context, String message, String title, final WarningDialogCallback callback) {
        new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AlertDialogCustom))
                .setTitle(title == null ? "":title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.ok();
                        dialog.dismiss();;
                    }
                })
                .create().show();
    }

    /**
     * Same dialog as the overload above, but the title is either the localized "warning" text or
     * empty.
     */
    public void showWarningDialog(final Context context, String message, boolean showTitle, final WarningDialogCallback callback) {
        new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AlertDialogCustom))
                .setTitle(showTitle ? context.getResources().getString(R.string.warning):"")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.ok();
                        dialog.dismiss();;
                    }
                })
                .create().show();
    }

    /**
     * Not cancelable, so back presses and outside taps do nothing and the dialog ends through one
     * of its two buttons, which call ok or cancel on a non-null callback.
     */
    public void showChoiseDialog(final Context context, String ok, String cancel, String message, boolean showTitle, final WarningDialogCallback callback) {
        new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AlertDialogCustom))
                .setTitle(showTitle ? context.getResources().getString(R.string.warning):"")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.ok();
                        dialog.dismiss();;
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.cancel();
                        dialog.dismiss();;
                    }
                })
                .create().show();
    }


    /**
     * The "sk" fallback only applies before the constructor has stored the device language.
     */
    public String getApplicationLanguage() {
        return sharedPreferences.getString("pref_language", "sk");
    }

    // returns true if the day code (a day of week such as mo, tu, or wek/wod/end for week, workday, weekend) applies to today
    private boolean isDayToday(String day) {
        Calendar calendar = Calendar.getInstance();
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        // Matches a plain two-letter weekday code from getDayString against today.
        if (day.equals(ApplicationManager.getInstance().getDayString(weekDay))) {
            return true;
        } else if (day.equals("wek")) {
            return true;
        } else if (day.equals("wod")) { //weekday
            // Calendar numbers the days from SUNDAY as 1 to SATURDAY as 7, so MONDAY to FRIDAY is
            // a contiguous range.
            if (weekDay >= Calendar.MONDAY && weekDay <= Calendar.FRIDAY)
                return true;
        } else if (day.equals("end")) { // weekend
            if (weekDay == (Calendar.SUNDAY) || weekDay == (Calendar.SATURDAY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Produces one line per table row that applies today, in the list's own order, as "from - to"
     * followed by the hourly price text from formatTicketPriceForHour. Rows coded "wek", "wod" or
     * "end" also match through isDayToday, and an empty result means no row applies today.
     */
    public String generateTableTariffString(RealmList<ZoneTableModel> st, String currency) {
        Calendar calendar = Calendar.getInstance();

        String todayString = ApplicationManager.getInstance().getDayString(calendar.get(Calendar.DAY_OF_WEEK));
        StringBuilder sb = new StringBuilder();
        List<ZoneTableModel> todayZones = new ArrayList<>();
        for (int i = 0; i < st.size(); i++) {
            ZoneTableModel zoneTableModel = st.get(i);
            boolean isToday = isDayToday(zoneTableModel.realmGet$d());
            if (isToday) {
                // Lines are joined with newlines, and no newline follows the last one.
                sb.append((sb.length() == 0 ? "" : "\n") + zoneTableModel.realmGet$timeFrom()+" - " + zoneTableModel.realmGet$timeTo()+" "+formatTicketPriceForHour(zoneTableModel.realmGet$price(),currency));
                todayZones.add(zoneTableModel);
            }
        }
        return sb.toString();
    }

    /**
     * Schedules one alarm that reaches AlarmReceiver a set number of minutes before the ticket
     * expires. validTo is in epoch seconds, so a ticket ending at 12:00 with the default lead of
     * 15 minutes fires at 11:45. AlarmManager fires at once when that time has already passed, and
     * set is inexact on newer API levels.
     */
    public void createNotification(ParkingTicket ticket) {
        int number = getNotificationsTime();

        // A lead time of 0 minutes turns expiry reminders off.
        if (number == 0) return;

        MessageFormat formatter=new MessageFormat(context.getResources().getString(R.string.notification_ticket_expiration));
        String message = formatter.format( new String[]{ticket.realmGet$pn(),""+number} );

        Intent intent = new Intent(context, AlarmReceiver.class);
        // The ticket id, cast to int, is the PendingIntent request code. Each ticket therefore
        // gets its own alarm, and scheduling the same ticket again replaces the earlier one, with
        // FLAG_UPDATE_CURRENT refreshing the extras.
        int id = (int)ticket.realmGet$id();

        intent.putExtra(KEY_NOTIFICATTION_TITLE, context.getResources().getString(R.string.warning));
        intent.putExtra(KEY_NOTIFICATTION_TEXT, message);
        intent.putExtra(KEY_NOTIFICATTION_RQ, id);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, (ticket.realmGet$validTo()*1000 - (number*60*1000)), sender);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_DESCRIPTION, importance);
            channel.setDescription(CHANNEL_DESCRIPTION);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Keeps only rows whose day code equals today's two-letter code; unlike the table tariff,
     * "wek", "wod" and "end" are not matched here. The first row becomes a "first free" or "first
     * hour" line, the last becomes the price for all other hours, and rows in between become
     * "first hour" until a priced row has appeared and "middle hours" after that. Example with
     * rows 60 min at 0, 60 at 1.0 and 120 at 2.0 EUR: first free for "1 h", then the first hour at
     * "1 EUR", then other hours at "2 EUR".
     */
    public String generateDynamicTariffString(RealmList<DynamicTableModel> dt, String currency) {
        Calendar calendar = Calendar.getInstance();

        String todayString = ApplicationManager.getInstance().getDayString(calendar.get(Calendar.DAY_OF_WEEK));

        StringBuilder sb = new StringBuilder();
        List<DynamicTableModel> todayZones = new ArrayList<>();
        for (int i = 0; i < dt.size(); i++) {
            DynamicTableModel dynamicTableModel = dt.get(i);
            if (dynamicTableModel.realmGet$d().equals(todayString)) {
                todayZones.add(dynamicTableModel);
            }
        }
        boolean first = true;
        for (int i = 0; i < todayZones.size(); i++)  {
            DynamicTableModel model = todayZones.get(i);

            String time = formatTicketTime(model.realmGet$duration());

                if (i  == 0) {
                    // A row priced 0 does not clear first, so the next priced middle row is still
                    // introduced as the first paid period.
                    if (model.realmGet$price() == 0) {
                        sb.append(context.getResources().getString(R.string.first_free, time)+ (i == todayZones.size() - 1 ? "":"\n"));
                    } else {
                        // Row prices are hourly, so a 30-minute row at 2.0 per hour is shown as 30
                        // * (2.0 / 60) = 1 in its currency.
                        sb.append(context.getResources().getString(R.string.first_hour, formatTicketPriceOnly(((model.realmGet$duration()*(model.realmGet$price()/60.0f))),currency), getDynamicFirstHourTime(model.realmGet$duration())) + (i == todayZones.size() - 1 ? "":"\n"));
                        first = false;
                    }
                } else {
                    if (i > 0 && i < (todayZones.size() - 1)) {
                        float time_price = model.realmGet$duration() * (model.realmGet$price()/60.0f);
                        if (first) {
                            sb.append(context.getResources().getString(R.string.first_hour, formatTicketPriceOnly(time_price,currency), getDynamicFirstHourTime(model.realmGet$duration())) + (i == todayZones.size() - 1 ? "":"\n"));
                            first = false;
                        } else {
                            sb.append(context.getResources().getString(R.string.middle_hours, formatTicketPriceOnly(time_price,currency), time) + (i == todayZones.size() - 1 ? "":"\n"));
                        }
                    } else if (i == (todayZones.size() - 1)) {
                        // The last row shows its hourly price itself, not a price scaled to its
                        // duration.
                        sb.append(context.getResources().getString(R.string.other_hours, formatTicketPriceOnly(model.realmGet$price(),currency)) + (i == todayZones.size() - 1 ? "":"\n"));
                    } else {
                        sb.append(formatDynamicTariffPrice(model.realmGet$price(), model.realmGet$duration(),currency) + (i == todayZones.size() - 1 ? "":"\n"));
                    }
                }
        }
        return sb.toString();
    }

    /**
     * Below an hour the minute count is shown, and 60 and 120 have their own texts. Above 120 the
     * length comes from formatTicketTime. Lengths from 61 to 119 minutes give an empty string, for
     * example 90.
     */
    private String getDynamicFirstHourTime(int minutes) {
        if (minutes < 60) {
            return context.getResources().getString(R.string.first_minutes, ""+minutes);
        } else if (minutes == 60) {
            return context.getResources().getString(R.string.first_hour_text);
        } else if (minutes == 120) {
            return context.getResources().getString(R.string.first_two_hours_text);
        } else if (minutes > 120) {
            return context.getResources().getString(R.string.first_x_minutes, formatTicketTime(minutes));
        }
        return "";
    }

    /**
     * Tariff type 1 uses the table text. Every other type, 2, 3 or anything else, uses the dynamic
     * text. The dialog is shown on the caller's context, while strings come from the manager's own
     * context. Zones that sell an all-day ticket get its price appended on a new line.
     */
    public void showTicketTariff(Ticket zone, final Context context) {
        String tariffDescription = null;
        String tariffTitle = null;
        if (zone.realmGet$tariff_type() == 1) {
            tariffDescription = generateTableTariffString(zone.realmGet$st(), zone.realmGet$currency());
            tariffTitle = this.context.getResources().getString(R.string.table_tarrif);
        } else {
            tariffDescription = generateDynamicTariffString(zone.realmGet$dt(), zone.realmGet$currency());
            tariffTitle = this.context.getResources().getString(R.string.dynamic_tarrif);
        }

        showWarningDialog(context, zone.realmGet$allDayTicket() ? tariffDescription + "\n" + this.context.getResources().getString(R.string.allDayTicket) + " "+formatTicketPriceOnly(zone.realmGet$allDayTicketPrice(), zone.realmGet$currency()) : tariffDescription, tariffTitle, null);
    }

    public void setCurrentTime(long localTime, long serverTime) {
    }

    /**
     * Returns local midnight of the given date in epoch seconds; the leftover milliseconds
     * disappear in the division by 1000.
     */
    public long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis()/1000;
    }

    /**
     * Returns 23:59:59 of the given local day in epoch seconds. Together with startOfDay it bounds
     * "today" for the range query in calculateIntervalPrice.
     */
    public long endOfDay(Date date) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(date.getTime());
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        return today.getTimeInMillis()/1000;
    }

    /**
     * Changes the locale of this context's resources and the JVM default locale, which also
     * decides the decimal separator used by String.format in the price formatters.
     */
    public void changeApplicationLanguage(Context context) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(getApplicationLanguage());
        Locale.setDefault(conf.locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Returns null until a location provider has delivered a fix.
     */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Caches the fix and then notifies every listener in insertion order. A listener must not add
     * or remove listeners from inside locationChanged, because changing an ArrayList during a
     * for-each loop throws ConcurrentModificationException.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        for (MyLocationCallback listener : locationListeners) {
            listener.locationChanged(location);
        }
    }

    /**
     * Required by the LocationListener interface; provider status and enable or disable changes
     * are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
    /**
     * Uses equals to keep duplicates out, so the same callback is never notified twice per fix.
     */
    public void addLocationListener(MyLocationCallback listener) {
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    /**
     * Removing a callback that was never added does nothing.
     */
    public void removeLocationListener(MyLocationCallback listener) {
        if (locationListeners.contains(listener)) {
            locationListeners.remove(listener);
        }
    }

    /**
     * Returns the lead time in minutes used by createNotification, 15 by default; 0 disables
     * reminders.
     */
    public int getNotificationsTime() {
        return sharedPreferences.getInt("notificationsTime", 15);
    }

    public void setNotificationsTime(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("notificationsTime",value);
        editor.apply();
    }

    /**
     * Falls back to the system's default notification ringtone URI, and to null when the device
     * has none.
     */
    public String getNotificationSoundUrl() {
        Uri systemDefaultRingtoneUri =  RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION);
        return sharedPreferences.getString("notificationSoundUrl",systemDefaultRingtoneUri == null ? null : systemDefaultRingtoneUri.toString());
    }

    public void setNotificationSoundUrl(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("notificationSoundUrl",value);
        editor.apply();
    }

    /**
     * Opens and commits its own transaction, so it must not be called while a Realm transaction is
     * already open. copyToRealmOrUpdate needs a model class with a primary key.
     */
    public void copyToRealmOrUpdate(RealmObject model){
        getRealm().beginTransaction();
        getRealm().copyToRealmOrUpdate(model);
        getRealm().commitTransaction();
    }

    /**
     * Settings are kept as a single row with id 1; the result is null when that row does not
     * exist.
     */
    public AppSettings getAppSettings() {
        RealmQuery<AppSettings> query = getRealm().where(AppSettings.class);
        query.equalTo("id", 1);
        return query.findFirst();
    }

    /**
     * Clears the Realm token and deletes every stored ParkingTicket and Card in one transaction.
     * The token saved in preferences, tickets, cities and favorites are left untouched. Like
     * isLoggedIn, it requires the AppSettings row with id 1 to exist.
     */
    public void logout(){
        AppSettings appSettings = getAppSettings();
        getRealm().beginTransaction();
        appSettings.realmSet$token(null);
        getRealm().copyToRealmOrUpdate(appSettings);
        getRealm().where(ParkingTicket.class).findAll().deleteAllFromRealm();
        getRealm().where(Card.class).findAll().deleteAllFromRealm();
        getRealm().commitTransaction();
    }

    public void backToHomeActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished and that
        // instance is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Below API 18 the deprecated clearView blanks the view; newer versions load about:blank
     * instead.
     */
    public void emptyWebView(WebView wb) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            wb.clearView();
        else
            wb.loadUrl("about:blank");
    }

    /**
     * The answer is returned before the user reacts, because the dialog is asynchronous. false
     * means no token is present and a login prompt is showing; choosing login opens LoginActivity
     * with a slide-in animation, and cancel does nothing.
     */
    public boolean checkTokenValidity(final Activity activity){
        if(getAppSettings().realmGet$token() == null){
            ApplicationManager.getInstance().showChoiseDialog(activity,activity.getResources().getString(R.string.login),activity.getResources().getString(R.string.cancel),activity.getResources().getString(R.string.to_buy_login),true, new WarningDialogCallback() {
                @Override
                public void ok() {
                    Intent intent = new Intent(activity,LoginActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_left_in,R.anim.transition_out);
                }

                @Override
                public void cancel() {

                }
            });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns "CZK" when the app language or the detected country is "cs" or "cz", and "EUR"
     * otherwise; an app language of "sk" with a SIM from "cz" still gives "CZK". getCountry may do
     * a blocking geocoder lookup.
     */
    public String getCurrency() {
        String currency = "EUR";
        String appLocale = getApplicationLanguage();
        String deviceLocale = getCountry();
        if(appLocale.equalsIgnoreCase("cs") || appLocale.equalsIgnoreCase("cz")){
            currency = "CZK";
        } else if(deviceLocale.equalsIgnoreCase("cs") || deviceLocale.equalsIgnoreCase("cz")){
            currency = "CZK";
        }
        return currency;
    }

    /**
     * Tries the last known GPS fix, then the network fix, and turns the location into a lower-case
     * country code with Geocoder. getFromLocation is a blocking call that may need the network.
     * Without the permission, without a fix or without an address, the SIM or network lookup
     * decides instead.
     */
    public String getCountry() {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager != null) {
                Location location = locationManager. getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) location = locationManager. getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    Geocoder geocoder = new Geocoder(context,Locale.getDefault());
                    try {
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            // A null country code throws here and is caught below, which also
                            // sends the lookup to the SIM or network fallback.
                            return addresses.get(0).getCountryCode().toLowerCase();
                        }
                    } catch (Exception e) { // may throw java.io.IOException: Service not Available
                        return getCountryBasedOnSimCardOrNetwork();
                    }
                }
            }
        }
        return getCountryBasedOnSimCardOrNetwork();
    }

    private String getCountryBasedOnSimCardOrNetwork() {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2){ // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA){ // network country is unreliable on CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2){ // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e){
            // When nothing usable is found, the app language code is returned in place of a
            // country code, which is how a value such as "cs" can reach getCurrency.
            return getApplicationLanguage();
        }
        return getApplicationLanguage();
    }

    /**
     * intSelectedTime is in minutes. tariff_type 1 uses table pricing, 2 uses interval pricing,
     * 3 the fixed ticket price, and any other type is a flat hourly price or day-based pricing.
     * For CZK, table, interval and flat hourly prices are rounded up to whole units; the
     * day-based result is not. Example: 20 CZK/h for 40 min gives 13.33, rounded to 14. At 1.5
     * EUR/h, 40 min gives 1.0.
     */
    public float calculatePrice(Ticket zone, int intSelectedTime, String pn) {
        float result = 0;
        if (zone.realmGet$tariff_type() == 1) {
            if ("CZK".equals(zone.realmGet$currency())) {
                result = (float) Math.ceil(calculateTablePrice(zone, intSelectedTime, pn));
            } else {
                result = calculateTablePrice(zone, intSelectedTime, pn);
            }
        } else if (zone.realmGet$tariff_type() == 2) {
            if ("CZK".equals(zone.realmGet$currency())) {
                result = (float) Math.ceil(calculateIntervalPrice(zone, intSelectedTime, pn));
            } else {
                result = calculateIntervalPrice(zone, intSelectedTime, pn);
            }
        } else if (zone.realmGet$tariff_type() == 3) {
            // A fixed-price ticket ignores the selected time.
            result = zone.realmGet$price();
        } else {
            // getTicketLongParkingType returns PRICE_PER_DAY (2) or -1, so the long-term branch
            // runs only for zones that have a per-day unit.
            if (getTicketLongParkingType(zone) > 0) {
                result = getLongParkingPrice(zone, getTicketLongParkingType(zone), intSelectedTime);
            } else {
                if ("CZK".equals(zone.realmGet$currency())) {
                    result = (float) Math.ceil((intSelectedTime / 60f) * zone.realmGet$price());
                } else {
                    result = zone.realmGet$price() * (intSelectedTime/60f);
                }
            }
        }
        return result;
    }

    /**
     * Returns PRICE_PER_DAY when the ticket has such a price unit, otherwise -1; other long-term
     * unit types are not reported.
     */
    public int getTicketLongParkingType(Ticket ticket) {
        for (PriceUnit priceUnit : ticket.realmGet$pricePerUnit()){
            if (priceUnit.realmGet$type() == PRICE_PER_DAY){
                return priceUnit.realmGet$type();
            }
        }
        return -1;
    }

    /**
     * Charges the unit price once per whole minSellingTime block, using integer division. With a
     * day price of 5 and minSellingTime 1440, 2880 minutes cost 10, 2000 minutes cost 5 and
     * anything under 1440 costs 0. minSellingTime must be positive, or the division throws.
     */
    private float getLongParkingPrice(Ticket ticket, int type, int selectedTime){
        float result = 0;
        for (PriceUnit priceUnit : ticket.realmGet$pricePerUnit()){
            if (priceUnit.realmGet$type() == type){
                int multiplier = selectedTime/ticket.realmGet$minSellingTime();
                result = priceUnit.realmGet$price() * multiplier;
                return result;
            }
        }
        return result;
    }

    /**
     * Prices a dynamic (interval) tariff: minutes the same plate already bought in this zone today
     * use up today's intervals first, and the new minutes are charged from there at each
     * interval's hourly price. Example: today's intervals are 60 min at 0, 60 at 1.0 and 120 at
     * 2.0. With nothing bought yet, 150 min costs 0 + 1.0 + 30/60*2.0 = 2.0. With 60 min already
     * bought, the first interval is skipped, so 60 min costs 1.0 and 90 min costs 1.5, for 2.5 in
     * total. With 90 min bought, 30 min of the second interval are left: 0.5 + 2.0 * 2 = 4.5 for
     * 150 min.
     */
    private float calculateIntervalPrice(Ticket zone, int intSelectedTime, String pn) {
        float result = 0;
        Date date = new Date();
        int usedTime = 0;
        // najskor si pozrieme vytazenost uz kupenych
        RealmQuery<ParkingTicket> query = ApplicationManager.getInstance().getRealm().where(ParkingTicket.class).equalTo("pn", pn);
        query.equalTo("ticketId", zone.realmGet$id());
        query.between("validTo", ApplicationManager.getInstance().startOfDay(date), ApplicationManager.getInstance().endOfDay(date));
        RealmResults<ParkingTicket> parkingTickets = query.findAll();
        for (ParkingTicket ticket : parkingTickets){
            // Each ticket adds its full length in minutes, including any part that began before
            // midnight.
            int time = (int) ((ticket.realmGet$validTo() - ticket.realmGet$validFrom())/60);
            usedTime += time;
        }
        double minutes = intSelectedTime;
        Calendar calendar = Calendar.getInstance();
        String today = ApplicationManager.getInstance().getDayString(calendar.get(Calendar.DAY_OF_WEEK));
        RealmList<DynamicTableModel> models = zone.realmGet$dt();
        // Rows are consumed in their stored order, so that order defines the sequence of today's
        // intervals.
        for (DynamicTableModel model : models){
            if (model.realmGet$d().equals(today)){
                if (usedTime >= model.realmGet$duration()){
                    // uz sme vyuzili viac casu ako je hodinovka
                    usedTime -= model.realmGet$duration();
                } else {
                    // sme v hodinovke; only what the bought minutes left of it remains
                    int duration = model.realmGet$duration() - usedTime;
                    // The bought minutes end inside this interval, so later intervals are priced
                    // from their full length.
                    usedTime = 0;
                    if (minutes >= duration){ // je fixna hodinovka
                        minutes -= duration;
                        result += (duration/60f) * model.realmGet$price();
                    } else {
                        // The requested minutes end inside this interval, so only those minutes
                        // are charged here and the total is final.
                        result += ((float)minutes/60f) * model.realmGet$price();
                        minutes -= model.realmGet$duration();
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Works on times of day: each time is formatted as HH:mm and parsed back, giving milliseconds
     * on 1 January 1970 in the device time zone. These values are compared directly with the rows'
     * getTimeFrom and getTimeTo. Rows must be in chronological order, because the first row's
     * start and the last row's end are taken as opening and closing time. Any exception, including
     * an empty row list, returns what was summed so far, which may be 0.
     */
    private float calculateTablePrice(Ticket zone, int intSelectedTime, String pn) {
        float result = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            long time = new Date().getTime();
            long now = sdf.parse(sdf.format(time)).getTime();
            long startTime = zone.realmGet$st().first().getTimeFrom();
            long endTime = zone.realmGet$st().last().getTimeTo();
            // Before opening, or at or after closing, pricing starts at the first row's start
            // time, as if parking began at the next opening.
            if (now < startTime) {
                // sme pred zaciatkom parkovania
                time = new Date(zone.realmGet$st().first().getTimeFrom()).getTime();
                now = sdf.parse(sdf.format(time)).getTime();
            } else if (now >= endTime){
                // sme po konci parkovania
                time = new Date(zone.realmGet$st().first().getTimeFrom()).getTime();
                now = sdf.parse(sdf.format(time)).getTime();
                android.util.Log.d("TABLE","end of day");
            }

            String from = sdf.format(time);
            // The end of parking is capped at the last row's end, so minutes after closing are not
            // charged.
            long endOfParking = time + (intSelectedTime*60*1000);

            String to = sdf.format(endOfParking);
            endOfParking = (sdf.parse(sdf.format(time)).getTime() + (intSelectedTime*60*1000));
            if (endOfParking >= endTime) {
                endOfParking = endTime;
            }
            sdf.format(new Date(endOfParking));
            double minutes = 0;
            // Example with rows 08:00–12:00 at 1.0 and 12:00–18:00 at 2.0 per hour, now 10:00 and
            // 180 minutes selected. The first row charges the 120 minutes up to 12:00, which is
            // 2.0. The parking ends at 13:00 in the second row, which charges 60 minutes, another
            // 2.0, for a total of 4.0.
            for (ZoneTableModel model : zone.realmGet$st()) {
                android.util.Log.d("TABLE", "Checking: "+sdf.format(model.getTimeFrom()) +" - "+sdf.format(model.getTimeTo()) + " vs: "+from+" - "+to);
                // Rows that end at or before the current time of day are skipped.
                if (now < model.getTimeTo()) {
                    android.util.Log.d("TABLE", "in");
                    if (endOfParking < model.getTimeTo()) {
                        long dif = intSelectedTime;
                        // When parking starts and ends inside the same row, all selected minutes
                        // are charged at that row's rate.
                        if (now > model.getTimeFrom()) {
                            dif = intSelectedTime;
                        } else {
                            dif = (endOfParking - model.getTimeFrom())/1000/60;
                        }
                        minutes += dif;
                        result += dif * (model.realmGet$price()/60f);
                        break;
                    } else {
                        // A row the parking runs past is charged for its full length, or only from
                        // now to its end when parking started inside it.
                        long dif = (model.getTimeTo() - model.getTimeFrom())/1000/60;
                        if (((model.getTimeTo() - now)/1000/60) <= dif) {
                            dif = (model.getTimeTo() - now) / 1000 / 60;
                        }
                        minutes += dif;
                        result += dif * (model.realmGet$price()/60f);
                    }
                }
            }
            android.util.Log.d("TABLE", "time in zone "+minutes+" price: "+result);

        } catch (Exception e){
            // Returns the partial sum built before the exception, not an error value.
            return result;
        }

        return result;
    }

    /**
     * Shows the page at url inside a non-cancelable dialog whose OK button stays disabled until
     * the checkbox is ticked. OK stores true under the preference key passed in as gdprAccepted
     * and clears gdprDialog, so the dialog can be shown again later. Nothing is written when the
     * user never confirms.
     */
    public void showGDPR(Context context, String appName, String url, final String gdprAccepted, String text) {
        if (gdprDialog != null && gdprDialog.isShowing()) return; // dialog already shown

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.gdpr_view,null);

        WebView wv = v.findViewById(R.id.gdrpWebView);
        wv.loadUrl(url);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(appName).setView(v).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(gdprAccepted, true);
                editor.apply();

                dialog.dismiss();
                gdprDialog = null;
            }
        });
        // The dialog is kept in the field so the checkbox listener can reach its OK button and a
        // second call can see that it is still showing.
        gdprDialog = builder.create();
        gdprDialog.setCancelable(false);
        gdprDialog.show();
        // getButton returns null before show, so the OK button can only be disabled after the
        // dialog is displayed.
        enableDisableGDPROKButton(gdprDialog,false);

        CheckBox cb = v.findViewById(R.id.gdpr_checkbox);
        cb.setText(text);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableDisableGDPROKButton(gdprDialog,isChecked);
            }
        });
    }

    private void enableDisableGDPROKButton(AlertDialog alertDialog, boolean enabled) {
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setEnabled(enabled);
    }

    public boolean shouldShowGDPR() {
        return false;
    }

    /**
     * Maps Calendar weekday numbers to the two-letter codes used in the d fields of tariff rows;
     * an unknown value falls back to "mo".
     */
    public String getDayString(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.MONDAY: return "mo";
            case Calendar.TUESDAY: return "tu";
            case Calendar.WEDNESDAY:  return "we";
            case Calendar.THURSDAY:  return "th";
            case Calendar.FRIDAY:  return "fr";
            case Calendar.SATURDAY: return "sa";
            case Calendar.SUNDAY: return "su";
        }
        return "mo";
    }

    /**
     * Maps Calendar weekdays to a Monday-based index from 0 to 6, so SUNDAY, which Calendar
     * numbers 1, becomes 6; an unknown value gives 0.
     */
    public int getDayInt(int day) {
        switch(day) {
            case Calendar.MONDAY: return 0;
            case Calendar.TUESDAY: return 1;
            case Calendar.WEDNESDAY: return 2;
            case Calendar.THURSDAY: return 3;
            case Calendar.FRIDAY: return 4;
            case Calendar.SATURDAY: return 5;
            case Calendar.SUNDAY: return 6;
        }
        return 0;
    }



}
