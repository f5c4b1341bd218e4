/*
 * Checks SettingsActivity's app-lock row, user-id copy and language spinner against the default
 * SharedPreferences and PreferencesUtils. Turning the lock on opens a PIN dialog that validates
 * its two fields in a fixed order. Once a PIN is accepted, it is stored under "sifre", the lock
 * flag is set and StartServer is started; turning the lock off clears both. The helpers fill the
 * dialog, press its add button and read the latest toast to learn each outcome.
 */
package com.garvivan;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.SettingsActivity;
import com.garvivan.ui.StartServer;
import com.garvivan.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTest {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Each outcome is read from the latest toast, and the dialog stays open after a rejection, so
     * one dialog can be retried with new values.
     */
    private static String pin(Dialog dialog, String pin, String repeat) {
        ((EditText) dialog.findViewById(R.id.edit_oldpwd)).setText(pin);
        ((EditText) dialog.findViewById(R.id.edit_oldpwdtry)).setText(repeat);
        dialog.findViewById(R.id.button_add).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private Dialog lockDialog() {
        // With no PIN stored, clicking the password row opens the PIN dialog.
        start(SettingsActivity.class).findViewById(R.id.li_password).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lockSwitchStoresPinThenRestarts() {
        pin(lockDialog(), "1234", "1234");
        assertEquals("1234", prefs().getString("sifre", null));
        assertTrue(PreferencesUtils.getLockAppBool(app));
        assertEquals(StartServer.class.getName(), nextStarted());
    }

    @Test
    public void pinDialogChecksInOrder() {
        Dialog dialog = lockDialog();
        // The checks run as empty PIN, short PIN, empty repeat, then mismatch. Three digits is
        // rejected as short while four is accepted elsewhere in this class.
        assertEquals(app.getString(R.string.settings_activity_page_change_password_new_password_empty), pin(dialog, "", "1234"));
        assertEquals(app.getString(R.string.settings_activity_page_change_password_new_password_short), pin(dialog, "123", "123"));
        assertEquals(app.getString(R.string.settings_activity_page_change_password_repeat_new_password_empty), pin(dialog, "1234", ""));
        assertEquals(app.getString(R.string.settings_activity_page_change_password_not_equal), pin(dialog, "1234", "1235"));
        // No rejection may store a PIN or close the dialog.
        assertNull(prefs().getString("sifre", null));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void switchOffClearsPin() {
        // commit writes synchronously, so the activity already sees the lock on when it starts and
        // the click turns it off.
        prefs().edit().putString("sifre", "1234").putBoolean("lockApp", true).commit();
        start(SettingsActivity.class).findViewById(R.id.li_password).performClick();
        assertNull(prefs().getString("sifre", null));
        assertFalse(PreferencesUtils.getLockAppBool(app));
        assertEquals(app.getString(R.string.lockoff), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesUserIdAndChangesLanguage() {
        SettingsActivity activity = start(SettingsActivity.class);
        // The shown user id is the same value UUID() returns in UtilsTest, and clicking its row
        // puts it on the clipboard.
        assertEquals("5f3a9c2e7b1d4a60", ((TextView) activity.findViewById(R.id.text_email)).getText().toString());
        activity.findViewById(R.id.li_email).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5f3a9c2e7b1d4a60", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(4);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("de", PreferencesUtils.getLanguage(app));
        assertEquals(R.drawable.germany, PreferencesUtils.getSelection(app));
    }
}
