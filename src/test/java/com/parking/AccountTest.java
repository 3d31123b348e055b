package com.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.parking.gui.login.EULAActivity;
import com.parking.gui.login.LoginActivity;
import com.parking.gui.login.RegisterActivity;
import com.parking.gui.login.RegistrationSuccessActivity;
import com.parking.gui.login.ResetPasswordActivity;
import com.parking.manager.ApplicationManager;
import com.parking.model.Card;
import com.parking.model.ParkingTicket;
import com.parking.model.Ticket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 (register), 4 (terms), 5 (log in), 6 (reset password) and 7 (log out). */
public class AccountTest extends AppTestBase {

    @Test
    public void registerShowsSuccessThenRefusesTheSameMailAgain() {
        String email = newEmail();
        RegisterActivity form = register(email, "secret1", "secret1", true);
        Intent next = waitForStarted(form);
        assertEquals(RegistrationSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        Activity success = Robolectric.buildActivity(RegistrationSuccessActivity.class, next).setup().get();
        assertEquals(success.getString(R.string.registration_success), text(success, R.id.textViewRegisterSuccesHeader));
        assertEquals(success.getString(R.string.open_mail), text(success, R.id.textViewRegisterOpenMail));

        register(email, "secret1", "secret1", true);
        assertEquals("A user with this e-mail address already exists.", waitForDialogMessage());
    }

    @Test
    public void registerChecksFieldsThenTheTermsBox() {
        RegisterActivity form = register("not-a-mail", "abc12", "abc13", true);
        assertEquals(form.getString(R.string.wrong_mail), error(form, R.id.input_layout_email));
        assertEquals(form.getString(R.string.password_length), error(form, R.id.input_layout_password));
        assertEquals(form.getString(R.string.password_not_the_same), error(form, R.id.input_layout_repeat_password));
        assertNull(ShadowDialog.getLatestDialog());

        fill(form, R.id.input_email, newEmail());
        fill(form, R.id.input_password, "abc123");
        fill(form, R.id.input_repeat_password, "abc123");
        ((AppCompatCheckBox) form.findViewById(R.id.checkboxEULA)).setChecked(false);
        click(form, R.id.btn_register);
        assertNull(error(form, R.id.input_layout_email));
        assertNull(error(form, R.id.input_layout_repeat_password));
        assertEquals(form.getString(R.string.accept_eula), waitForDialogMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void termsOpenTheAssetForTheAppLanguage() throws Exception {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(form, R.id.textViewEULA);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(EULAActivity.class.getName(), next.getComponent().getClassName());

        assertEquals("file:///android_asset/VOP_CZ_final.htm", eulaUrl(next));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_language", "sk").commit();
        assertEquals("file:///android_asset/VOP_SK_final.htm", eulaUrl(next));
        for (String asset : new String[]{"VOP_CZ_final.htm", "VOP_SK_final.htm"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
                assertTrue(in.read() != -1);
            }
        }
    }

    @Test
    public void loginStoresTokenDownloadsDataAndReturnsHome() {
        String email = newEmail();
        account(email);
        String token = serverLogin(email);
        addCard(token);
        String cards = call("POST", "/rest/tsa/bankCard/list", "{}", token);
        String cardId = cards.replaceAll("(?s).*\"id\"\\s*:\\s*(\\d+).*", "$1");
        call("POST", "/rest/tsa/sale", "{\"ticketId\":\"101\",\"duration\":\"60\",\"pn\":\"BA123AB\",\"cardId\":\""
                + cardId + "\",\"pricePerUnit\":\"1\",\"force\":\"1\"}", token);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.input_email, email);
        fill(login, R.id.input_password, "secret1");
        click(login, R.id.btn_login);
        Intent next = waitForStarted(login);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ApplicationManager.getInstance().getAppSettings().realmGet$token().length() > 0);
        assertEquals(email, ApplicationManager.getInstance().getAppSettings().realmGet$email());
        Realm realm = realm();
        assertEquals(9, realm.where(Ticket.class).findAll().size());
        assertEquals(1, realm.where(Card.class).findAll().size());
        assertEquals(1, realm.where(ParkingTicket.class).findAll().size());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main.getString(R.string.no_tickets_logged_in), text(main, R.id.textViewEmptySelection));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void loginWithWrongPasswordShowsTheServersMessage() {
        String email = newEmail();
        account(email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.input_email, email);
        fill(login, R.id.input_password, "wrong1");
        click(login, R.id.btn_login);
        assertEquals("Wrong password.", waitForDialogMessage());
        assertNull(ApplicationManager.getInstance().getAppSettings().realmGet$token());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void resetReachesSuccessScreenForAKnownMail() {
        String email = newEmail();
        account(email);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        fill(reset, R.id.input_email, " " + email + " ");
        click(reset, R.id.btn_send);
        Intent next = waitForStarted(reset);
        assertTrue(next.getBooleanExtra("reset", false));
        assertTrue(reset.isFinishing());
        Activity success = Robolectric.buildActivity(RegistrationSuccessActivity.class, next).setup().get();
        assertEquals(success.getString(R.string.reset_password_success), text(success, R.id.textViewRegisterSuccesHeader));
    }

    @Test
    public void resetRefusesEmptyOrMalformedAndShowsServersMessageForUnknown() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        click(reset, R.id.btn_send);
        assertEquals(reset.getString(R.string.wrong_mail), error(reset, R.id.input_layout_email));
        fill(reset, R.id.input_email, "someone@");
        click(reset, R.id.btn_send);
        assertEquals(reset.getString(R.string.wrong_mail), error(reset, R.id.input_layout_email));
        assertNull(ShadowDialog.getLatestDialog());

        fill(reset, R.id.input_email, newEmail());
        click(reset, R.id.btn_send);
        assertEquals("There is no account with this e-mail.", waitForDialogMessage());
        assertNull(error(reset, R.id.input_layout_email));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void logoutFromMainMenuClearsTokenTicketsAndCards() {
        loggedInUser();
        ParkingTicket ticket = new ParkingTicket();
        ticket.realmSet$id(1);
        ticket.realmSet$status(1);
        ticket.realmSet$validTo(System.currentTimeMillis() / 1000 + 3600);
        ApplicationManager.getInstance().copyToRealmOrUpdate(ticket);
        Card card = new Card();
        card.realmSet$id(1);
        ApplicationManager.getInstance().copyToRealmOrUpdate(card);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.mainEmptyView).getVisibility());
        Menu menu = menu(main);
        assertTrue(menu.findItem(R.id.action_logout).isVisible());
        assertFalse(menu.findItem(R.id.action_login).isVisible());

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_logout));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ApplicationManager.getInstance().getAppSettings().realmGet$token());
        Realm realm = realm();
        assertEquals(0, realm.where(ParkingTicket.class).findAll().size());
        assertEquals(0, realm.where(Card.class).findAll().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainEmptyView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(main.getString(R.string.no_tickets_logged_out), text(main, R.id.textViewEmptySelection));
        menu = menu(main);
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
        assertTrue(menu.findItem(R.id.action_login).isVisible());
    }

    private static RegisterActivity register(String email, String password, String repeat, boolean terms) {
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(form, R.id.input_email, email);
        fill(form, R.id.input_password, password);
        fill(form, R.id.input_repeat_password, repeat);
        ((AppCompatCheckBox) form.findViewById(R.id.checkboxEULA)).setChecked(terms);
        click(form, R.id.btn_register);
        return form;
    }

    /** The options menu as the main screen's action bar holds it. */
    private static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private static String eulaUrl(Intent intent) {
        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class, intent).setup().get();
        return shadowOf((WebView) eula.findViewById(R.id.eulaWebView)).getLastLoadedUrl();
    }

    private static void fill(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static Intent waitForStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
