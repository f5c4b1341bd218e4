/*
 * Checks the StartServer splash, with seed writing the update version and the server time for each
 * test. At version 100, a new device gets an account with a three-hour trial and goes to
 * MainActivity. An account whose password differs from the device one stops with a sign-in error
 * toast, and a stored lock PIN leads to LockApp. Version 101 shows an update dialog instead.
 */
package com.garvivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.LockApp;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.StartServer;
import com.garvivan.utils.PreferencesUtils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartServerTest extends AppTest {

    private void seed(int version) {
        put("update/version", version);
        put("servers/time", NOW);
    }

    @Test
    public void newDeviceGetsAccountAndThreeHourTrialThenMain() {
        seed(100);
        // The controller is kept so the splash can be destroyed later in this test.
        ActivityController<StartServer> splash = Robolectric.buildActivity(StartServer.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(NOW + 3 * 3600_000L, get("users/" + uid + "/expiredTime"));
        assertTrue(get("userdeviceid/" + uid) != null);
        // the id shown on the splash is no password, and the finished splash stops spinning
        FirebaseAuth.getInstance().signOut();
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("5f3a9c2e7b1d4a60@mail.example", "5f3a9c").isSuccessful());
        splash.destroy();
        // After destroy and three seconds of looper time, a next scheduled time of zero means no
        // task is left pending on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void failedSignInAndSignUpStopWithMessage() {
        seed(100);
        // The account holds a password other than the device one, so the splash can neither sign
        // in nor create the account again for that email.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("5f3a9c2e7b1d4a60@mail.example", "other");
        FirebaseAuth.getInstance().signOut();
        start(StartServer.class);
        // waitFor is used because the toast is not there right after start; no activity may be
        // started after the failure.
        assertTrue(waitFor(() -> app.getString(R.string.signerror).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedLockPinLeadsToLockApp() {
        seed(100);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("5f3a9c2e7b1d4a60@mail.example", PreferencesUtils.getDevicePassword(app));
        // A stored PIN plus the login flag, with a valid account, must route to LockApp instead of
        // MainActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sifre", "1234").putBoolean("login", true).commit();
        start(StartServer.class);
        assertEquals(LockApp.class.getName(), nextStarted());
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        seed(101);
        start(StartServer.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.updatetitle), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
    }
}
