package com.parking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.parking.helper.WebRequestCallback;
import com.parking.manager.ApplicationManager;
import com.parking.model.AppSettings;
import com.parking.model.Card;
import com.parking.model.Status;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import butterknife.internal.DebouncingOnClickListener;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import server.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the app's tests: the back-end replacement on a loopback port with the app
 * pointed at it, an empty store with the settings row that SplashScreen makes, and a way to wait
 * for Volley's replies, which arrive on the main looper; plus the steps several tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ParkingServer server;

    @Before
    public void startApp() {
        if (server == null) {
            server = ParkingServer.start(0);
        }
        ApplicationManager.APP_DOMAIN = "http://127.0.0.1:" + server.getPort();
        ApplicationManager.SERVER_URL = ApplicationManager.APP_DOMAIN + "/rest/tsa";
        Realm.deleteRealm(new RealmConfiguration.Builder().name("ep.realm").build());
        ApplicationManager.instance = null;
        ApplicationManager.createInstance(RuntimeEnvironment.getApplication());
        AppSettings settings = new AppSettings();
        settings.realmSet$id(1);
        ApplicationManager.getInstance().copyToRealmOrUpdate(settings);
        // ButterKnife ignores @OnClick clicks until a runnable it posts has run; one left queued by
        // an earlier test (the looper is reset between tests) would block every later test's clicks.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A tap; idling lets ButterKnife's debouncing listener take the next one. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the newest dialog. */
    protected static void ok() {
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    /** The message of the showing newest dialog, or "" (no waiting). */
    protected static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /** The message of the newest dialog, once one with a message shows (a request's progress dialog aside). */
    protected static String waitForDialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The text field of the newest dialog (the first EditText in it). */
    protected static EditText findEdit() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    }

    /** The first view of the type under a view (itself included), depth first. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of a TextView on the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextView under a view (a list row, say). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The error a TextInputLayout shows, or null. */
    protected static String error(Activity activity, int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /** The app's store. */
    protected static Realm realm() {
        return ApplicationManager.getInstance().getRealm();
    }

    /** A GPS fix at the place. */
    protected static Location location(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** Tells the app the device is here. */
    protected static void at(double lat, double lng) {
        ApplicationManager.getInstance().onLocationChanged(location(lat, lng));
    }

    /** Tickets from the server into the store, as the app's start does (no progress dialog). */
    protected static void loadTickets() {
        download(callback -> ApplicationManager.getInstance().downloadData(callback, null));
    }

    /** The user's cards from the server into the store, as login does (no progress dialog). */
    protected static void loadCards() {
        download(callback -> ApplicationManager.getInstance().downloadCardsData(callback, null));
    }

    /** Runs a download and waits for its reply; fails if it fails. */
    private static void download(Consumer<WebRequestCallback> request) {
        boolean[] done = {false};
        request.accept(new WebRequestCallback() {
            @Override
            public void onSuccess(Status status) {
                done[0] = true;
            }

            @Override
            public void onError(Status status) {
                throw new AssertionError("download failed");
            }
        });
        waitFor(() -> done[0]);
    }

    /** A logged-in user with one card on the server and in the store, and the tickets loaded. */
    protected static String buyer() {
        String token = loggedInUser();
        addCard(token);
        loadTickets();
        loadCards();
        return token;
    }

    /** Adds a card to the user through the bank page stand-in and stores the cards as login does. */
    protected static void withCard(String token) {
        addCard(token);
        loadCards();
        assertEquals(1, realm().where(Card.class).findAll().size());
    }

    /** A fresh e-mail address for a new account. */
    protected static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Registers the address on the server with password secret1. */
    protected static void account(String email) {
        call("POST", "/rest/tsa/registration", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
    }

    /** Logs the account in on the server only; returns its token. */
    protected static String serverLogin(String email) {
        String reply = call("POST", "/rest/tsa/login", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
        return reply.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    /** Registers a new account on the server, logs it in there and stores its token as login does. */
    protected static String loggedInUser() {
        String email = newEmail();
        account(email);
        String token = serverLogin(email);
        AppSettings settings = ApplicationManager.getInstance().getAppSettings();
        realm().beginTransaction();
        settings.realmSet$token(token);
        settings.realmSet$email(email);
        realm().commitTransaction();
        return token;
    }

    /** Adds a card to the user through the bank page stand-in. */
    protected static void addCard(String token) {
        call("GET", "/profile/card/initialisation?token=" + token + "&l=en", null, null);
    }

    /** A plain HTTP call to the back-end replacement, for setting up what a test starts from. */
    protected static String call(String method, String path, String body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApplicationManager.APP_DOMAIN + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
