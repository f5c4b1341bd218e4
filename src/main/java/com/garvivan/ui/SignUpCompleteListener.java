/*
 * Handles the result of creating a new account. On failure it shows an error toast and stops. On
 * success it builds a User from the push ids, the locale language and the server time, and stores
 * it on both StartServerPre and MyApplication. It then writes the device and user records, and
 * only once the user write completes does it mark the session as logged in, open MainActivity and
 * finish the splash screen.
 */
package com.garvivan.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;
import com.garvivan.MyApplication;
import com.garvivan.models.Device;
import com.garvivan.models.User;
import com.garvivan.online.takip.tracker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Completes StartServerPre's sign-up: saves the new account's user and device records,
 * then opens MainActivity.
 */
public class SignUpCompleteListener implements OnCompleteListener<AuthResult> {
    private final StartServerPre startServerPre;
    private final String email;

    public SignUpCompleteListener(StartServerPre startServerPre, String email) {
        this.startServerPre = startServerPre;
        this.email = email;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        Context context = StartServerPre.getContext(startServerPre);
        if (!task.isSuccessful()) {
            Toast.makeText(context, context.getString(R.string.signerror), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after a successful task, where getCurrentUser is expected to be non-null.
        String uid = StartServerPre.getAuth(startServerPre).getCurrentUser().getUid();

        OneSignal.initWithContext(context);
        OneSignal.setAppId("ONESIGNAL_APP_ID");
        String playerId = OneSignal.getDeviceState().getUserId();
        String token = FirebaseInstanceId.getInstance().getToken();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Uses the server time, not the device clock. StartServer must have set the server object
        // first; otherwise getServer() returns null and reading .Time throws.
        long nowTime = MyApplication.getInstance().getServer().Time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        String lastLogin = sdf.format(new Date(nowTime));
        // Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000, so the new account's
        // expiredTime is the server time plus three hours.
        long threeHours = 10800000L;

        User user = new User("App User", email, 1L, token, startServerPre.deviceId, nowTime + threeHours,
                0, 0, playerId, language, 0, lastLogin, false, 0);
        StartServerPre.setUser(startServerPre, user);
        MyApplication.getInstance().setUser(user);

        DatabaseReference database = StartServerPre.getDatabase(startServerPre);
        database.child("userdeviceid").child(uid).setValue(new Device(token, startServerPre.deviceId));
        // Navigation waits for the users write to complete, whether that write succeeded or
        // failed; the userdeviceid write above is not awaited.
        database.child("users").child(uid).setValue(user).addOnCompleteListener(written -> {
            startServerPre.saveIsLoggedIn(true);
            context.startActivity(new Intent(context, MainActivity.class));
            startServerPre.finish();
        });
    }
}
