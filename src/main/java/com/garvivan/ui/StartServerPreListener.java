/*
 * Serves as the listener for both StartServerPre's database reads and its sign-in tasks, with code
 * choosing the behaviour. A value event with code 1 passes the remote version to checkVersion.
 * Value events with other codes store the server time in MyApplication and record it as the first
 * install when none is set. A successful sign-in counts a success, refreshes the user's token,
 * push id, language, last login and durum, and opens MainActivity once the durum write completes.
 * A failure counts a fail and hands over to registerAccount.
 */
package com.garvivan.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;
import com.garvivan.MyApplication;
import com.garvivan.models.server;
import com.garvivan.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The listeners of StartServerPre. Code 0: server time, 1: remote version,
 * 3 and 5: sign-in completed, 2 and 4: sign-in failed.
 */
public class StartServerPreListener implements ValueEventListener, OnCompleteListener<AuthResult>, OnFailureListener {
    private final StartServerPre startServerPre;
    private final int code;

    public StartServerPreListener(StartServerPre startServerPre, int code) {
        this.startServerPre = startServerPre;
        this.code = code;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Only the two read listeners show a toast; a cancellation under any other code is
        // ignored.
        if (code == 0 || code == 1) {
            Toast.makeText(StartServerPre.getContext(startServerPre), "Please restart.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (code == 1) {
            StartServerPre.checkVersion(startServerPre, dataSnapshot.getValue(Integer.class));
            return;
        }
        Context context = StartServerPre.getContext(startServerPre);
        // Unboxing to long throws if the node is missing, because getValue then returns null.
        long serverTime = dataSnapshot.getValue(Long.class);
        MyApplication.getInstance().setServer(new server(serverTime));
        // A stored value of 0 or less counts as unset. The first server time seen is therefore
        // kept, and later reads do not overwrite it.
        if (PreferencesUtils.getFirstInstall(context) <= 0) {
            PreferencesUtils.setFirstInstall(context, serverTime);
        }
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            return;
        }
        // The success is counted before any write, so a write that fails later still leaves the
        // success counted.
        StartServerPre.setSuccessCount(startServerPre, StartServerPre.getSuccessCount(startServerPre) + 1);
        Context context = StartServerPre.getContext(startServerPre);
        String uid = task.getResult().getUser().getUid();

        OneSignal.initWithContext(context);
        OneSignal.setAppId("ONESIGNAL_APP_ID");
        String playerId = OneSignal.getDeviceState().getUserId();
        String token = FirebaseInstanceId.getInstance().getToken();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        // Formatted in GMT+3 from the server time, so the stored last login depends on neither the
        // device clock nor its time zone.
        String lastLogin = sdf.format(new Date(MyApplication.getInstance().getServer().Time));

        startServerPre.saveIsLoggedIn(true);

        DatabaseReference userRef = StartServerPre.getDatabase(startServerPre).child("users").child(uid);
        userRef.child("token").setValue(token);
        userRef.child("playerid").setValue(playerId);
        userRef.child("language").setValue(language);
        userRef.child("lastLogin").setValue(lastLogin);
        // Only the durum write is awaited before navigation; the four writes above it are sent
        // without waiting.
        userRef.child("durum").setValue(0).addOnCompleteListener(written -> {
            context.startActivity(new Intent(context, MainActivity.class));
            startServerPre.finish();
        });
    }

    @Override
    public void onFailure(Exception e) {
        StartServerPre.setFailCount(startServerPre, StartServerPre.getFailCount(startServerPre) + 1);
        // Each failed sign-in is counted once and then passed on to registerAccount.
        StartServerPre.registerAccount(startServerPre);
    }
}
