/*
 * Checks the PIN lock screen. Each test stores a PIN in default shared preferences, starts the
 * screen, types a PIN and presses its button. The right PIN starts the main screen, sets the login
 * flag and finishes the lock. An empty PIN does nothing, a wrong one shows an error dialog whose
 * yes button only dismisses it, and the help view starts a mail intent.
 */
package com.garvivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.LockApp;
import com.garvivan.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LockAppTest extends AppTest {

    private LockApp lock(String pin) {
        // The stored PIN is always 1234, whatever is typed; commit writes synchronously, so the
        // value is in place before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sifre", "1234").commit();
        LockApp activity = start(LockApp.class);
        enter(activity, pin);
        return activity;
    }

    private static void enter(LockApp activity, String pin) {
        ((EditText) activity.findViewById(R.id.lockapp)).setText(pin);
        activity.findViewById(R.id.lockpinbutton).performClick();
    }

    @Test
    public void rightPinOpensMain() {
        LockApp activity = lock("1234");
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("login", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPinDoesNothingWrongPinShowsError() {
        // Empty input is submitted first to show it raises no dialog, so the dialog found next can
        // only come from the wrong PIN.
        LockApp activity = lock("");
        assertNull(ShadowDialog.getLatestDialog());
        enter(activity, "4321");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.lock_app_activity_error), ((TextView) dialog.findViewById(R.id.yorumsatiri)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void helpMailsSupportWithUserId() {
        lock("").findViewById(R.id.lock_error).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:support@mail.example"));
        assertTrue(mail.getDataString().contains("5f3a9c2e7b1d4a60"));
    }
}
