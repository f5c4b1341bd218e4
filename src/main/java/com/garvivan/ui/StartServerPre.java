/*
 * Splash activity that checks the app version against a Firebase Realtime Database value and can
 * then read the server time and sign the device in with Firebase Auth. onCreate posts a delayed
 * task. If a network is present it reads the remote version; otherwise it shows a blocking
 * no-internet dialog. Database and auth listeners are created with a numeric code that tells them
 * apart. The static step methods and accessors here let those outside classes read and update this
 * activity's private state.
 */
package com.garvivan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.garvivan.R;
import com.garvivan.models.User;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;
import com.google.firebase.database.DatabaseException;

import setup.ActivityInitializer;

public class StartServerPre extends BaseActivity {
   /**
    * The no-argument Handler binds to the looper of the thread that constructs the activity, the
    * main thread, so delayedTask runs there.
    */
   Handler handler = new Handler();
   Runnable delayedTask;
   /**
    * minVersion is the threshold checkVersion compares the remote version against; splashDelay is
    * the postDelayed delay in milliseconds.
    */
   int minVersion = 202, splashDelay = 1000;
   public static final int DEFAULT_CODE = 0;
   private Context context = this;
   TextView uuidView;
   ImageView logoView;
   private Integer serverTime = DEFAULT_CODE;
   private Integer remoteVersion = DEFAULT_CODE;
   private Integer serverVersion = DEFAULT_CODE;
   SharedPreferences prefs;
   String deviceId = Utils.getDeviceId();
   private FirebaseAuth auth;
   private com.google.firebase.database.DatabaseReference database;

   private User user;

   /**
    * successCount and failCount are changed in this class only through the static setters below.
    */
   private int successCount;

   private int failCount;

   public void fetchServerTime() {
      // Each call fetches the root reference again and replaces the database field, which
      // getDatabase exposes.
      database = com.google.firebase.database.FirebaseDatabase.getInstance("https://sample-project.example/").getReference();
      try {
         // A single-value listener fires once with the current data and is then removed. Code 0
         // separates it from the version listener's code 1.
         database.child("/servers/time").addListenerForSingleValueEvent(
                 new StartServerPreListener(this, 0));
      } catch (DatabaseException error) {
         // If attaching throws, the error is only logged and no listener is registered, so nothing
         // continues from this step.
         Log.e("MainActivity", error.getMessage(), error);
      }
   }

   // Blocks the app with a dialog when the server reports a newer version, otherwise goes on to the server time
   static void checkVersion(StartServerPre startServerPre, Integer remoteVersion) {
      // Together the two tests mean remoteVersion is strictly greater than minVersion. With
      // minVersion 202, a remote 203 shows the dialog, while 202 or 201 goes on to
      // fetchServerTime. remoteVersion is unboxed here, so null throws NullPointerException.
      if (startServerPre.minVersion <= remoteVersion && startServerPre.minVersion != remoteVersion) {
                Dialog dialog = new Dialog(startServerPre.context);
                dialog.setContentView(R.layout.dialog_version_error);

                TextView title  = dialog.findViewById(R.id.dialog_title_position);
                title.setText(R.string.wrong_version_title);

                // Non-cancelable, so neither back nor an outside tap can dismiss it.
                dialog.setCancelable(false);

                 TextView text  = dialog.findViewById(R.id.title);
                 text.setText(R.string.wrong_version);

                title  = dialog.findViewById(R.id.top_message);
                title.setText(R.string.wrong_version_message);

                ImageView img = dialog.findViewById(R.id.dialog_image);

                Button OK = dialog.findViewById(R.id.top_message);

                OK.setOnClickListener(
                        new StartServerPreClickListener(startServerPre, 0));

                dialog.show();
            } else {

            try {
               // Exceptions from fetchServerTime are printed and not rethrown.
               startServerPre.fetchServerTime();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
   }

   static void registerAccount(StartServerPre startServerPre) {

      // The email comes from Utils.UUID(); the password is the device's own random one.
      String email = Utils.UUID() + "@sample-users.example";
      String password = PreferencesUtils.getDevicePassword(startServerPre.mContext);
      // Account creation runs asynchronously, and its result reaches SignUpCompleteListener
      // together with the email used. Passing the activity scopes the listener, so it is removed
      // when the activity stops.
      com.google.android.gms.tasks.Task task = startServerPre.auth.createUserWithEmailAndPassword(email, password);
      task.addOnCompleteListener(startServerPre, new SignUpCompleteListener(startServerPre, email));
   }

   static void authenticate(StartServerPre startServerPre) {
      com.google.android.gms.tasks.Task task;

      String email = Utils.UUID() + "@sample-users.example";
      String password = PreferencesUtils.getDevicePassword(startServerPre.mContext);
      String protectedPassword = PreferencesUtils.getUserPassword(startServerPre.mContext);
      String protectedEmail = PreferencesUtils.getUserEmail(startServerPre.mContext);

      // The recovery flag selects the stored account credentials instead of the ones built from
      // the device UUID and password. Each branch adds a completion listener scoped to the
      // activity and an unscoped failure listener. On failure both run, but only the failure
      // listener can still run after the activity stops.
      if (PreferencesUtils.getRecovery(startServerPre.context)) {
         task = startServerPre.auth.signInWithEmailAndPassword(protectedEmail, protectedPassword);
         task.addOnCompleteListener(startServerPre, new StartServerPreListener(startServerPre, 3));
         task.addOnFailureListener(new StartServerPreListener(startServerPre, 2));
      } else {
         task = startServerPre.auth.signInWithEmailAndPassword(email, password);
         task.addOnCompleteListener(startServerPre, new StartServerPreListener(startServerPre, 5));
         task.addOnFailureListener(new StartServerPreListener(startServerPre, 4));
      }
   }

   /**
    * These static accessors give other classes in this package direct read and write access to the
    * private fields, with no checks.
    */
   static Context getContext(StartServerPre startServerPre) {
      return startServerPre.context;
   }

   static Integer getRemoteVersion(StartServerPre startServerPre) {
      return startServerPre.remoteVersion;
   }

   static FirebaseAuth getAuth(StartServerPre startServerPre) {
      return startServerPre.auth;
   }

   static com.google.firebase.database.DatabaseReference getDatabase(StartServerPre startServerPre) {
      return startServerPre.database;
   }

   static Integer getServerVersion(StartServerPre startServerPre) {
      return startServerPre.serverVersion;
   }

   static Integer getServerTime(StartServerPre startServerPre) {
      return startServerPre.serverTime;
   }

   static int getFailCount(StartServerPre startServerPre) {
      return startServerPre.failCount;
   }

   static int getSuccessCount(StartServerPre startServerPre) {
      return startServerPre.successCount;
   }

   static User getUser(StartServerPre startServerPre) {
      return startServerPre.user;
   }

   static void setFailCount(StartServerPre startServerPre, int failCount) {
      startServerPre.failCount = failCount;
   }

   static void setSuccessCount(StartServerPre startServerPre, int successCount) {
      startServerPre.successCount = successCount;
   }

   static void setUser(StartServerPre startServerPre, User user) {
      startServerPre.user = user;
   }

   public void fetchUpdateVersion() {
      // Same root reference as fetchServerTime, but here the /update/version value is read once
      // with listener code 1.
      database = com.google.firebase.database.FirebaseDatabase.getInstance("https://sample-project.example/").getReference();
      try {
         database.child("/update/version").addListenerForSingleValueEvent(
                 new StartServerPreListener(this, 1));
      } catch (DatabaseException error) {
         Log.e("MainActivity", error.getMessage(), error);
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_start_server_pre);
      // Default shared preferences of the application context, so they are shared with the app's
      // other components.
      prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      prefs.edit();
      context = this;

      ActivityInitializer.initialize(this);
      logoView = findViewById(R.id.logoImage);
      uuidView = findViewById(R.id.privilege);
      auth = FirebaseAuth.getInstance();
      database = com.google.firebase.database.FirebaseDatabase.getInstance("https://sample-project.example/").getReference();

      String uuid = Utils.UUID();
      uuidView.setText(uuid);

      delayedTask =
              new StartDelayRunnable(this);

      // The task is posted before the network check, so it runs after splashDelay (1000 ms) on
      // either branch below.
      handler.postDelayed(delayedTask, splashDelay);

         ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
         // getActiveNetworkInfo returns null when there is no default network. A non-null result
         // only shows that one exists, not that it is connected.
         NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      if (networkInfo != null) {
         try {
            fetchUpdateVersion();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         Dialog errorDialog = new Dialog(context);
         errorDialog.setContentView(R.layout.dialog_error_internet);
         // Non-cancelable, so the dialog stays until its button is handled by
         // StartServerPreClickListener with code 1.
         errorDialog.setCancelable(false);

         TextView title = errorDialog.findViewById(R.id.dialog_title_position);
         title.setText(R.string.dialog_error_title);

         TextView text = errorDialog.findViewById(R.id.title);
         text.setText(R.string.no_internet);

         ImageView img = errorDialog.findViewById(R.id.dialog_image);

         Button OK = errorDialog.findViewById(R.id.top_message);
         OK.setOnClickListener(new StartServerPreClickListener(this, 1));

         errorDialog.show();
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

}
