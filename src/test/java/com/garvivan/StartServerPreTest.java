/*
 * Runs the StartServerPre splash against seeded "update/version" and "servers/time" values and
 * checks its outcomes. With version 202, a new device is registered with a three-hour trial and a
 * known device signs in and records its login; either way MainActivity follows. Version 203 blocks
 * with a store dialog, and no network shows a dialog that restarts the splash. run seeds both
 * values, starts the activity and advances the main looper so delayed work finishes before the
 * asserts.
 */
package com.garvivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.StartServerPre;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartServerPreTest extends AppTest {

    private StartServerPre run(int version) {
        put("update/version", version);
        put("servers/time", NOW);
        StartServerPre activity = start(StartServerPre.class);
        // idleFor moves the paused main looper's clock one second ahead, running everything posted
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newDeviceRegistersWithThreeHourTrialThenMain() {
        run(202);
        assertEquals(MainActivity.class.getName(), nextStarted());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // 3 * 3600_000 ms is three hours, so the trial ends at NOW + 10,800,000.
        assertEquals(NOW + 3 * 3600_000L, get("users/" + uid + "/expiredTime"));
        assertEquals(Utils.getDeviceId(), get("userdeviceid/" + uid + "/deviceId"));
        assertEquals(NOW, PreferencesUtils.getFirstInstall(app));
        FirebaseAuth.getInstance().signOut();
        // After sign-out, a sign-in with a short prefix of the device id as password must fail.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("5f3a9c2e7b1d4a60@sample-users.example", "5f3a9c").isSuccessful());
    }

    @Test
    public void knownDeviceSignsInAndWritesLogin() {
        // An account made beforehand with the device password makes this a known device, and
        // signing out leaves the splash to sign in by itself.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("5f3a9c2e7b1d4a60@sample-users.example", PreferencesUtils.getDevicePassword(app));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        run(202);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // For an existing account, lastLogin is stored as a formatted time string, durum as 0, and
        // no trial expiry is written.
        assertEquals("2024-01-01 03:00:00", get("users/" + uid + "/lastLogin"));
        assertEquals(0L, get("users/" + uid + "/durum"));
        assertNull(get("users/" + uid + "/expiredTime"));
    }

    @Test
    public void newerVersionBlocksWithStoreDialog() {
        run(203);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wrong_version), text(dialog, R.id.title));
        // The version check stops before any server object is created or anyone is signed in.
        assertNull(app.getServer());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        dialog.findViewById(R.id.top_message).performClick();
        // The dialog's button opens the Play market URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void noNetworkDialogStartsItAgain() {
        // With no active network the dialog appears straight away, with nothing seeded in the
        // database.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartServerPre activity = start(StartServerPre.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_internet), text(dialog, R.id.title));
        dialog.findViewById(R.id.top_message).performClick();
        assertEquals(StartServerPre.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }
}
