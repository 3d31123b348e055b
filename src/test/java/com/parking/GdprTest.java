/*
 * Drives the consent dialog that ApplicationManager.showGDPR opens over MainActivity. It checks
 * the checkbox label and that the positive button stays disabled until the box is ticked. It
 * checks that a second showGDPR call while the dialog is up opens no new dialog, and that
 * confirming closes it and writes true under the key passed in.
 */
package com.parking;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.parking.manager.ApplicationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 20: the GDPR page, whose OK waits for the box and stores acceptance under the given key. */
public class GdprTest extends AppTestBase {

    @Test
    public void okDisabledUntilTickedThenStoresAcceptance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApplicationManager.getInstance().showGDPR(main, "GDPR", "about:blank", ApplicationManager.GDPR_ACCEPTED, "I agree");
        Dialog page = ShadowDialog.getLatestDialog();
        CheckBox box = page.findViewById(R.id.gdpr_checkbox);
        assertEquals("I agree", box.getText().toString());
        // android.R.id.button1 is the platform id of a dialog's positive button, so this reads the
        // OK button's state before any tick.
        assertFalse(page.findViewById(android.R.id.button1).isEnabled());

        box.performClick();
        assertTrue(page.findViewById(android.R.id.button1).isEnabled());
        // A different key and label on purpose: if a second dialog were opened, the latest dialog
        // would no longer be the first page.
        ApplicationManager.getInstance().showGDPR(main, "GDPR", "about:blank", "other_key", "again");
        assertEquals(page, ShadowDialog.getLatestDialog()); // not asked twice while showing
        click(page.findViewById(android.R.id.button1));
        assertFalse(page.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(ApplicationManager.GDPR_ACCEPTED, false));
    }
}
