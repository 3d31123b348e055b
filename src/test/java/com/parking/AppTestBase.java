package com.parking;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import com.parking.manager.ApplicationManager;
import com.parking.model.AppSettings;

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

import butterknife.internal.DebouncingOnClickListener;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import server.ParkingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the app's tests: the back-end replacement on a loopback port with the app
 * pointed at it, an empty store with the settings row that SplashScreen makes, and a way to wait
 * for Volley's replies, which arrive on the main looper.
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

    /** The message of the newest dialog, once one with a message shows (a request's progress dialog aside). */
    protected static String waitForDialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Registers a new account on the server, logs it in there and stores its token as login does. */
    protected static String loggedInUser() {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        call("POST", "/rest/tsa/registration", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
        String reply = call("POST", "/rest/tsa/login", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
        String token = reply.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        AppSettings settings = ApplicationManager.getInstance().getAppSettings();
        ApplicationManager.getInstance().getRealm().beginTransaction();
        settings.realmSet$token(token);
        settings.realmSet$email(email);
        ApplicationManager.getInstance().getRealm().commitTransaction();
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
