/*
 * Runs the startup screen. It shows the UUID and spins a logo, then runs a chain of steps.
 * checkUpdate reads the published version and, unless it is newer than currentVersion, calls
 * checkServerTime. That method stores the server time in MyApplication and calls signIn, which
 * signs in to Firebase Auth with a UUID-based email and falls back to createAccount and saveUser.
 * onSignedIn and saveUser both read the stored server time, so this order is required. After
 * sign-in the user record is updated and the app moves to LockApp or MainActivity; with no
 * network, a dialog only offers a restart.
 */
package com.garvivan.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;
import com.garvivan.MyApplication;
import com.garvivan.models.Device;
import com.garvivan.models.User;
import com.garvivan.models.server;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;

import java.util.Date;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class StartServer extends BaseActivity {
    TextView userIdView;
    private FirebaseAuth auth;
    Handler handler = new Handler();
    ImageView imageView;

    Runnable rotationRunnable;

    SharedPreferences preferences;
    /**
     * Compared with the published version. For example, a published 101 is greater than 100 and
     * shows the update dialog, while 100 continues startup.
     */
    int currentVersion = 100;


    private DatabaseReference database;
    /**
     * Milliseconds between animation starts; it equals the 1000 ms animation length, so the spins
     * run back to back.
     */
    int rotationDelay = 1000;
    /**
     * These stay 0 here and are the starting values passed to a new User in saveUser.
     */
    private Integer points=0;
    private Integer level=0;
    private Integer rank=0;

    private Context context=this;
    /**
     * Computed when the activity object is constructed, before onCreate runs.
     */
    String deviceId = Utils.getDeviceId();

    /**
     * Reads server time from MyApplication without a null check, so checkServerTime must have
     * stored it first.
     */
    private void onSignedIn(FirebaseUser user) {

        OneSignal.initWithContext(this);
        OneSignal.setAppId("ONESIGNAL_APP_ID");
        OneSignal.getDeviceState().getUserId();
        String playerId = OneSignal.getDeviceState().getUserId();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Language code of the current configuration, for example "de" after SettingsActivity
        // switched to German.
        String language = (getApplicationContext().getResources().getConfiguration().locale).getLanguage();

        Utils.getDeviceId();
        long serverTimestamp = MyApplication.getInstance().getServer().Time;
        Date date = new Date(serverTimestamp);
        // format of the date
        java.text.SimpleDateFormat sdf =
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss",java.util.Locale.ENGLISH);
        // The zone is fixed at GMT+3 whatever the device setting, so an instant at 21:30 UTC is
        // written as 00:30 of the next day.
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT+3"));
        String lastLogin = sdf.format(date);

        saveIsLoggedIn(true);

        // Each field goes to users/<uid> as a separate write; only the last one, "durum", waits
        // for completion before moving on.
        database.child("users/").child(getUid()).child("token").setValue(token);
        database.child("users/").child(getUid()).child("playerid").setValue(playerId);
        database.child("users/").child(getUid()).child("language").setValue(language);
        database.child("users/").child(getUid()).child("lastLogin").setValue(lastLogin);
        database.child("users/").child(getUid()).child("durum").setValue(0)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // A background thread waits 500 ms; the finally block chooses the next
                        // screen even if the sleep is interrupted.
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    // "login" is set by SettingsActivity when a passcode is saved
                                    // and cleared when the lock is turned off; its presence sends
                                    // the user to LockApp.
                                    if (!preferences.contains("login")) {
                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        startActivity(new Intent(context,LockApp.class));
                                        finish();
                                    }
                                }
                            }
                        }.start();
                    }
                });

    }

    /**
     * Any unsuccessful sign-in, whatever the cause, leads to createAccount; the failure listener
     * only logs the message alongside it.
     */
    private void signIn() {
        String email=Utils.UUID()+"@mail.example";
        String password = PreferencesUtils.getDevicePassword(context);
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            // User is signed in
                            onSignedIn(user);
                        } else {
                            createAccount();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(Exception e) {
                        Log.d("DEBUG_LOG", e.getMessage());
                    }
                });
    }

    /**
     * Uses the same email and password as signIn. On success it writes the profile through
     * saveUser; on failure it only shows a toast, and this screen stays open.
     */
    private void createAccount() {
        String email=Utils.UUID()+"@mail.example";
        String password = PreferencesUtils.getDevicePassword(context);
        auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            //create user
                            FirebaseUser user = auth.getCurrentUser();
                            saveUser(user.getUid(), email);
                        } else {
                            Toast.makeText(context,getString(R.string.signerror),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void saveUser(String uid,String email) {
        OneSignal.initWithContext(this);
        OneSignal.setAppId("ONESIGNAL_APP_ID");
        OneSignal.getDeviceState().getUserId();
        String playerId = OneSignal.getDeviceState().getUserId();
        String token = FirebaseInstanceId.getInstance().getToken();
        String language = (getApplicationContext().getResources().getConfiguration().locale).getLanguage();
        // Equals 3 × 60 × 60 × 1000 milliseconds.
        Long threeHours = 10800000L;
        String lastLogin=null;
        // Without a stored server time it shows a toast and starts another StartServer, without
        // finishing this one.
        if(MyApplication.getInstance().getServer()!=null) {

            server server = MyApplication.getInstance().getServer();
            long serverTimestamp = server.Time;
            Date date = new Date(serverTimestamp);
            // format of the date
            java.text.SimpleDateFormat sdf =
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss",java.util.Locale.ENGLISH);
            sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT+3"));
            lastLogin = sdf.format(date);
            Integer membership=0;
            boolean subscriptions=false;

            // New accounts start with 1 track, membership 0 and no subscription; myTimeToStay is
            // server time T plus 10,800,000, three hours later.
            long maxNoTracks=1;
            long nowTime = server.Time;
            long myTimeToStay = nowTime + (threeHours);
            User user = new User("App User", email, maxNoTracks, token, deviceId, myTimeToStay, points, level, playerId, language, rank, lastLogin, subscriptions, membership);

            Device device = new Device(token,deviceId);

            // The user is cached in MyApplication before either database write completes.
            MyApplication.getInstance().setUser(user);
            database.child("userdeviceid").child(uid).setValue(device);
            // Navigation waits only for the users write, and onComplete runs whether that write
            // succeeded or failed.
            database.child("users").child(uid).setValue(user)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            startActivity(new Intent(StartServer.this, MainActivity.class));
                            saveIsLoggedIn(true);
                            finish();
                        }
                    });
        }
        else {
            Toast.makeText(context,getString(R.string.signerror),Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,StartServer.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startserver);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        context = this;
        t9.a_2.a(this);
        imageView = findViewById(R.id.imageView);
        userIdView = findViewById(R.id.userMyId);

        auth = FirebaseAuth.getInstance();
        // Root reference; checkUpdate and checkServerTime each replace it with a fresh reference
        // to the same database before reading.
        database = FirebaseDatabase.getInstance("https://realtime-db.example/")
                .getReference();

        String uuid = Utils.UUID();
        userIdView.setText(uuid);

        // The runnable reposts itself first, so it repeats every rotationDelay until onDestroy
        // removes it; each run turns rotationY from 360 to 0 over 1000 ms.
        handler.postDelayed(rotationRunnable = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(rotationRunnable, rotationDelay);
                ObjectAnimator oa = ObjectAnimator.ofFloat(imageView, "rotationY", 360, 0);
                oa.setDuration(1000);
                oa.start();
            }
        }, rotationDelay);

        ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means offline. checkUpdate runs inside a try block so that an
        // exception it throws directly does not abort onCreate.
        if (conMgr.getActiveNetworkInfo() != null)
        {
            try {
                checkUpdate();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{

            // The dialog cannot be cancelled. Its only button starts a new StartServer and
            // finishes this one, which runs the connectivity check again.
            final Dialog dialog = new Dialog(context);

            dialog.setContentView(R.layout.activity_info);
            dialog.setCancelable(false);
            TextView text = dialog.findViewById(R.id.text);
            text.setText(R.string.notconnected);
            TextView description = dialog.findViewById(R.id.yorumsatiri);
            description.setText(R.string.notconnectedtext);

            ImageView img = dialog.findViewById(R.id.img);
            Button yesBtn = dialog.findViewById(R.id.yes);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(StartServer.this,StartServer.class);
                    startActivity(intent);
                    finish();
                }
            });

            dialog.show();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending rotation so the handler stops posting animations once the activity
        // is gone.
        handler.removeCallbacks(rotationRunnable);
        super.onDestroy();
    }

    /**
     * Reads /servers/time once. It wraps the value in a server object stored in MyApplication,
     * records the first-install time, then after 500 ms on a background thread calls signIn, or
     * checkUpdate if no server is stored by then.
     */
    public void checkServerTime(){
        database = FirebaseDatabase.getInstance("https://realtime-db.example/")
                .getReference();
        database.child("/servers/time")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(context,"Please restart.",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final long serverTime = dataSnapshot.getValue(Long.class);
                        MyApplication myApplication = MyApplication.getInstance();
                        server server = new server(serverTime);
                        myApplication.setServer(server);
                        // Set only while the stored value is 0 or less, so later launches keep the
                        // first server time seen.
                        if(PreferencesUtils.getFirstInstall(context)<=0){
                            PreferencesUtils.setFirstInstall(context,serverTime);
                        }
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    if(MyApplication.getInstance().getServer()!=null){
                                        MyApplication.getInstance().setServer(new server(serverTime));
                                        signIn();
                                    }else {
                                        checkUpdate();
                                    }
                                }
                            }
                        }.start();

                    }

                });
    }

    /**
     * Reads /update/version once; a cancelled read only shows a toast, and the chain stops there.
     */
    public void checkUpdate(){
        database = FirebaseDatabase.getInstance("https://realtime-db.example/")
                .getReference();
        database.child("/update/version")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(context,"Please restart.",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Integer number = dataSnapshot.getValue(Integer.class);

                        // Only a newer published version asks for an update
                        if(currentVersion >= number){

                            try {
                                checkServerTime();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else {
                            // The dialog cannot be cancelled, and its button opens this package's
                            // store page without dismissing it, so startup does not continue past
                            // this point.
                            final Dialog dialog = new Dialog(context);

                            dialog.setContentView(R.layout.activity_update);
                            TextView text = dialog.findViewById(R.id.text);
                            text.setText(R.string.updatetitle);
                            dialog.setCancelable(false);
                            TextView description = dialog.findViewById(R.id.yorumsatiri);
                            description.setText(R.string.updatetext);
                            // The same view id, yes, is looked up once as a TextView to set its
                            // label and once as a Button to attach the click handler.
                            TextView okay = dialog.findViewById(R.id.yes);
                            okay.setText(R.string.updateokay);
                            ImageView img = dialog.findViewById(R.id.img);
                            Button yesBtn = dialog.findViewById(R.id.yes);
                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + getPackageName())));
                                }
                            });

                            dialog.show();

                        }

                    }

                });

    }

}
