/*
 * Tests how ActivationActivity hands off to the browser. A deep link or a "url" extra must be
 * opened exactly once, with no second launch after pause, resume or recreation. The screen's two
 * buttons then open the bank card page and return to login.
 */
package com.parking;

import android.content.Intent;
import android.net.Uri;

import com.parking.gui.login.ActivationActivity;
import com.parking.gui.login.LoginActivity;
import com.parking.manager.ApplicationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the activation deep link / bank page screen. */
public class ActivationTest extends AppTestBase {

    @Test
    public void deepLinkOpensOnceThenBankPageAndFinishToLogin() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.citytickets.example/activation?code=42"));
        ActivityController<ActivationActivity> controller = Robolectric.buildActivity(ActivationActivity.class, link).setup();

        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.citytickets.example/activation?code=42", browser.getDataString());
        // No component means an implicit intent, which is left for whatever app handles the URL.
        assertNull(browser.getComponent());
        controller.pause().resume();
        // Recreation goes through saved state, so the already-opened flag must survive it or the
        // browser would be queued again.
        controller.recreate();
        assertNull(app.getNextStartedActivity());

        ActivationActivity activation = controller.get();
        click(activation.findViewById(R.id.buttonGoToBankPage));
        // The bank page address is built from APP_DOMAIN, which AppTestBase points at the local
        // server.
        assertEquals(ApplicationManager.APP_DOMAIN + "/profile/card/initialisation?b=2&l=en", app.getNextStartedActivity().getDataString());

        // No looper idle follows, unlike click; the started intent and the finishing flag are
        // already set when performClick returns.
        activation.findViewById(R.id.buttonFinishActivation).performClick();
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activation.isFinishing());
    }

    @Test
    public void urlExtraOpensInBrowserAndNotAgainOnResume() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The intent has no data URI, so the browser's URL can only come from the "url" extra.
        Intent intent = new Intent().putExtra("url", "https://bank.example/card?id=7");
        ActivityController<ActivationActivity> controller = Robolectric.buildActivity(ActivationActivity.class, intent).setup();

        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bank.example/card?id=7", browser.getDataString());
        controller.pause().resume();
        assertNull(app.getNextStartedActivity());
        controller.recreate();
        assertNull(app.getNextStartedActivity());
    }
}
