package com.garvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.LockApp;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.StartServer;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartServerTest extends AppTest {

    private void seed(int version) {
        put("update/version", version);
        put("servers/time", NOW);
    }

    @Test
    public void newDeviceGetsAccountAndThreeHourTrialThenMain() {
        seed(100);
        start(StartServer.class);
        assertEquals(MainActivity.class.getName(), nextStarted());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(NOW + 3 * 3600_000L, get("users/" + uid + "/expiredTime"));
        assertTrue(get("userdeviceid/" + uid) != null);
    }

    @Test
    public void storedLockPinLeadsToLockApp() {
        seed(100);
        FirebaseAuth.getInstance().c("5f3a9c2e7b1d4a60@mail.example", "5f3a9c");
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
