/*
 * Signs users in by email and password or by Google account through Firebase Auth, and handles
 * sign-up and password-reset requests. Both sign-in paths end in a single query on
 * "/userdeviceid/" for this device's ID: if no entry exists, or the first entry's key equals the
 * current uid, profile fields under "users/" are written, the logged-in flag is saved and
 * MainActivity opens after 500 ms. If the entry belongs to another uid, the attempt is logged
 * under "/aregistered/" and the user is signed out. Sign-up continues to StartServer only when the
 * device has no entry. The shared progressDialog is shown before each async call and hidden in its
 * callbacks.
 */
package com.garvivan.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;
import com.garvivan.MyApplication;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class LoginActivity extends BaseActivity implements View.OnClickListener , GoogleApiClient.OnConnectionFailedListener {

    private EditText emailField;
    private EditText passwordField;
    private Button signInButton;
    private Button signUpButton;
    private FirebaseAuth auth;
    private TextView forgotPasswordText;
    Button googleSignInButton;
    private GoogleApiClient googleApiClient;
    private ImageView logoImage;
    /**
     * Null whenever no forgot-password dialog is open; the show and dismiss helpers keep it in
     * step so at most one is open at a time.
     */
    private Dialog forgotPasswordDialog = null;

    /**
     * Null when no progress dialog is showing; hideProgress dismisses the instance held here and
     * clears it.
     */
    private ma.a_2 progressDialog = null;
    private DatabaseReference database;


    /**
     * Progress stays visible until Firebase reports completion; the toast depends only on task
     * success. The caller has already checked the address format.
     */
    private void sendPasswordReset(String email) {
        showProgress();
        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        hideProgress();
                        if (task.isSuccessful()) {
                            shortToast(getString(R.string.login_activty_page_password_reset_ok));
                        } else {
                            shortWarnToast(getString(R.string.login_activty_page_password_reset_failed));
                        }
                    }
                });
    }

    private void showForgotPasswordDialog() {
        // Repeated taps on the forgot link do not stack dialogs.
        if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
            return;
        }
        forgotPasswordDialog = new Dialog(context);
        forgotPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background shape show.
        forgotPasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        forgotPasswordDialog.setContentView(R.layout.dlg_forgot_layout);
        forgotPasswordDialog.setCancelable(true);

        final EditText emailInput = forgotPasswordDialog.findViewById(R.id.edit_email);
        final Button addButton = forgotPasswordDialog.findViewById(R.id.button_add);
        final Button cancelButton = forgotPasswordDialog.findViewById(R.id.button_cancel);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailInput.getText().toString();
                // Empty input is rejected before the pattern test, each with its own message; for
                // example "user@" passes this check and fails the next.
                if (TextUtils.isEmpty(email)) {
                    shortWarnToast(getString(R.string.login_activty_page_forgot_pw_dialog_email_empty));
                    emailInput.requestFocus();
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    shortWarnToast(getString(R.string.login_activty_page_forgot_pw_dialog_email_wrong));
                    emailInput.requestFocus();
                    return;
                }

                // The dialog closes first so the progress dialog opened by sendPasswordReset is
                // not hidden beneath it.
                dismissForgotPasswordDialog();
                sendPasswordReset(email);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissForgotPasswordDialog();
            }
        });

        forgotPasswordDialog.show();
    }

    private void signIn() {
        if (!validateForm()) {
            return;
        }

        showProgress();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // The activity-scoped listener is removed when the activity stops. On failure both
        // listeners run: the complete listener shows the toast and the failure listener logs.
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                            hideProgress();
                            if (task.isSuccessful())
                                onEmailLoginSuccess(task.getResult().getUser());
                            else
                            shortWarnToast(getString(R.string.login_activty_page_signin_dialog_email_or_pw_wrong));
                            }
                    })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("DEBUG_LOG", e.getMessage());
                    }
                });
    }

    private boolean validateForm() {
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            shortWarnToast(getString(R.string.login_activty_page_validate_form_dialog_email_empty));
            emailField.requestFocus();
            return false;
        } else {
            emailField.setError(null);
        }

        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            shortWarnToast(getString(R.string.login_activty_page_validate_form_dialog_password_empty));
            passwordField.requestFocus();
            return false;
        } else {
            passwordField.setError(null);
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity.RESULT_OK && resultCode == RESULT_FIRST_USER) {
            finish();
        }
        // Request code 1 matches the Google button's startActivityForResult; a null data intent is
        // skipped.
        if (requestCode == 1 && data != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignIn(result);
        }
    }

    private void handleGoogleSignIn(GoogleSignInResult result) {
        Utils.getDeviceId();

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            showProgress();
            // Only the ID token is passed (the access token is null); the token is present because
            // the options requested it with default_web_client_id.
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            auth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            hideProgress();
                            if (task.isSuccessful()) onGoogleLoginSuccess(task.getResult().getUser(), result);
                            else {
                                shortWarnToast(getString(R.string.duplicate_login_message_google));
                                hideProgress();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    });

        } else {
            // An unsuccessful Google result, such as a cancelled chooser, shows the same message
            // as a failed credential exchange.
            shortWarnToast(getString(R.string.duplicate_login_message_google));
        }

    }

    /**
     * Required by enableAutoManage(this, this) in onCreate; connection failures produce no UI.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * No-op when nothing is showing; clearing the reference makes the next
     * showForgotPasswordDialog build a fresh dialog.
     */
    private void dismissForgotPasswordDialog() {
        if (forgotPasswordDialog == null || !forgotPasswordDialog.isShowing()) {
            return;
        }
        forgotPasswordDialog.dismiss();
        forgotPasswordDialog = null;
    }

    /**
     * These three buttons share this activity's onClick, which dispatches by view id; the Google
     * button has its own listener.
     */
    private void setClickListeners() {
        signInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_login);

        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase
                .getInstance("https://app-default-rtdb.firebaseio.example/")
                .getReference();
        emailField = findViewById(R.id.field_email);
        passwordField = findViewById(R.id.field_password);
        signInButton = findViewById(R.id.button_sign_in);
        signUpButton = findViewById(R.id.button_sign_up);
        googleSignInButton = findViewById(R.id.sign_in_button);
        forgotPasswordText = findViewById(R.id.text_forgot);
        logoImage = findViewById(R.id.imageLogo);
        // A user already signed in goes straight to the device check without the form, and the
        // rest of onCreate still runs.
        if (auth.getCurrentUser() != null) {
            onEmailLoginSuccess(auth.getCurrentUser());
        }

        // The first-install time is stored only when the saved value is zero or less and
        // serverTime is set; if serverTime is null it stays unset and is tried again on the next
        // launch.
        if (PreferencesUtils.getFirstInstall(mContext)<= 0) {
            saveIsLoggedIn(false);
            if (serverTime != null) {
                PreferencesUtils.setFirstInstall(mContext,serverTime.Time);
            }
        }
        // requestIdToken is what makes acct.getIdToken() usable in handleGoogleSignIn.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage connects and disconnects the client with the activity lifecycle and
        // sends failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Google Sign in Button
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // Request code 1 is read back in onActivityResult.
                startActivityForResult(signInIntent, 1);
            }
        });

        // Flips the logo about its vertical axis from 180 to 0 degrees over 1000 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(logoImage, "rotationY", 180, 0);
        anim.setDuration(1000);
        anim.start();

        setClickListeners();

        // Prefills the address last saved by a successful email login.
        emailField.setText(PreferencesUtils.getUserEmail(mContext));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_sign_in) {
            signIn();
        } else if (v.getId() == R.id.button_sign_up) {
            FirebaseInstanceId.getInstance().getToken();
            String deviceId = Utils.getDeviceId();
            // One-time query for the "/userdeviceid/" children whose deviceId equals this device's
            // ID; the listener fires once.
            database.child("/userdeviceid/")
                    .orderByChild("deviceId").equalTo(deviceId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // The device is already bound, so a new push key under "/aregistered/"
                            // records the device ID and the current milliseconds, and sign-up is
                            // refused.
                            if (dataSnapshot.exists()) {
                                String registered = database.child("/aregistered/").push().getKey();
                                Long now = Utils.getCurrentMili();
                                database.child("/aregistered/").child(registered)
                                        .child("deviceidnewmember")
                                        .setValue(deviceId);
                                database.child("/aregistered/").child(registered)
                                        .child("Time")
                                        .setValue(now);
                                shortWarnToast(getString(R.string.duplicate_signup_message));
                                hideProgress();
                            } else {
                                // No binding exists, so registration continues in StartServer and
                                // the login screen closes.
                                startActivity(new Intent(context, StartServer.class));
                                finish();
                            }
                        }


                    });
        } else if (v.getId() == R.id.text_forgot) {
            showForgotPasswordDialog();
        }

    }
    public void showProgress() {

        progressDialog = new ma.a_2(context);
        // The same turu colour is passed for all three arguments.
        progressDialog.a(getResources().getColor(R.color.turu), getResources().getColor(R.color.turu), getResources().getColor(R.color.turu));
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * All values are gathered before the query so the callbacks capture them. loginTime is
     * formatted in GMT+3 as "yyyy-MM-dd HH:mm:ss"; for example 0 ms gives "1970-01-01 03:00:00".
     */
    private void onEmailLoginSuccess(FirebaseUser user) {
        OneSignal.initWithContext(this);
        String oneSignalAppId = "YOUR_ONESIGNAL_APP_ID";
        OneSignal.setAppId(oneSignalAppId);
        OneSignal.getDeviceState().getUserId();
        String playerId = OneSignal.getDeviceState().getUserId();
        String token = FirebaseInstanceId.getInstance().getToken();
        String language = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        String deviceId = Utils.getDeviceId();
        long loginTime = MyApplication.getInstance().getServer().Time;
        Date date = new Date(loginTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        String formattedDate = sdf.format(date);
        showProgress();
        database.child("/userdeviceid/")
                .orderByChild("deviceId").equalTo(deviceId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        hideProgress();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Only the first matching child counts, and its key is taken as the owning
                        // uid. Example: key "abc" with getUid() "abc" proceeds, while key "xyz"
                        // takes the rejection branch.
                        if (dataSnapshot.getChildren().iterator().hasNext()) {
                            String uid = dataSnapshot.getChildren().iterator().next().getKey();
                            if (getUid().equals(uid)) {
                                // Five independent setValue calls, not one atomic update.
                                database.child("users/").child(getUid())
                                        .child("token")
                                        .setValue(token);
                                database.child("users/").child(getUid())
                                        .child("playerid")
                                        .setValue(playerId);

                                database.child("users/").child(getUid())
                                        .child("language")
                                        .setValue(language);
                                database.child("users/").child(getUid())
                                        .child("lastLogin")
                                        .setValue(formattedDate);
                                database.child("users/").child(getUid())
                                        .child("durum")
                                        .setValue(0);
                                saveIsLoggedIn(true);
                                PreferencesUtils.setUserEmail(mContext,emailField.getText().toString() );

                                // The worker thread waits 500 ms, then hides progress, opens
                                // MainActivity and finishes; the finally block makes navigation
                                // happen even if the sleep is interrupted.
                                Thread timer = new Thread() {
                                    public void run() {
                                        try {
                                            sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } finally {
                                            hideProgress();
                                            startActivity(new Intent(mContext, MainActivity.class));
                                            finish();
                                        }
                                    }
                                };

                                timer.start();
                            } else {
                                // Rejection: a push key under "/aregistered/" records the device
                                // ID and time, the flag is cleared, and sign-out stops onCreate
                                // from signing in automatically next time.
                                String registered = database.child("/aregistered/").push().getKey();
                                Long now = Utils.getCurrentMili();
                                database.child("/aregistered/").child(registered)
                                        .child("deviceid")
                                        .setValue(deviceId);
                                database.child("/aregistered/").child(registered)
                                        .child("Time")
                                        .setValue(now);
                                hideProgress();
                                shortWarnToast(getString(R.string.duplicate_login_message));
                                saveIsLoggedIn(false);
                                FirebaseAuth.getInstance().signOut();
                            }
                        } else {
                            // No binding exists: the same profile writes as the matching case;
                            // this branch creates no "/userdeviceid/" entry.
                            database.child("users/").child(getUid())
                                    .child("token")
                                    .setValue(token);
                            database.child("users/").child(getUid())
                                    .child("playerid")
                                    .setValue(playerId);

                            database.child("users/").child(getUid())
                                    .child("language")
                                    .setValue(language);
                            database.child("users/").child(getUid())
                                    .child("lastLogin")
                                    .setValue(formattedDate);
                            database.child("users/").child(getUid())
                                    .child("durum")
                                    .setValue(0);
                            saveIsLoggedIn(true);
                            PreferencesUtils.setUserEmail(mContext,emailField.getText().toString() );

                            Thread timer = new Thread() {
                                public void run() {
                                    try {
                                        sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        hideProgress();
                                        startActivity(new Intent(mContext, MainActivity.class));
                                        finish();
                                    }
                                }
                            };

                            timer.start();


                        }
                    }
                });

    }

    /**
     * Same flow as onEmailLoginSuccess, but the time comes from serverTime, OneSignal is not
     * initialised here, no email is saved, and rejected attempts are recorded under
     * "deviceid-google".
     */
    private void onGoogleLoginSuccess(final FirebaseUser user, GoogleSignInResult result) {

        String token = FirebaseInstanceId.getInstance().getToken();
        String language = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        String deviceId = Utils.getDeviceId();
        showProgress();
        long loginTime = serverTime.Time;
        Date date = new Date(loginTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        String formattedDate = sdf.format(date);
        String playerId = OneSignal.getDeviceState().getUserId();
        database.child("/userdeviceid/")
                .orderByChild("deviceId").equalTo(deviceId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        hideProgress();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Only the first matching child's key is compared with the current uid.
                        if (dataSnapshot.getChildren().iterator().hasNext()) {
                            String uid = dataSnapshot.getChildren().iterator().next().getKey();
                            if (getUid().equals(uid)) {
                                database.child("users/").child(getUid())
                                        .child("token")
                                        .setValue(token);
                                database.child("users/").child(getUid())
                                        .child("playerid")
                                        .setValue(playerId);
                                database.child("users/").child(getUid())
                                        .child("language")
                                        .setValue(language);
                                database.child("users/").child(getUid())
                                        .child("lastLogin")
                                        .setValue(formattedDate);
                                database.child("users/").child(getUid())
                                        .child("durum")
                                        .setValue(0);
                                saveIsLoggedIn(true);
                                // After 500 ms, progress is hidden, MainActivity opens and this
                                // activity finishes, even if interrupted.
                                Thread timer = new Thread() {
                                    public void run() {
                                        try {
                                            sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } finally {
                                            hideProgress();
                                            startActivity(new Intent(mContext, MainActivity.class));
                                            finish();
                                        }
                                    }
                                };

                                timer.start();
                            } else {
                                // Rejection: the attempt is recorded, the flag is cleared and the
                                // Firebase user is signed out.
                                String registered = database.child("/aregistered/").push().getKey();
                                Long now = Utils.getCurrentMili();
                                database.child("/aregistered/").child(registered)
                                        .child("deviceid-google")
                                        .setValue(deviceId);
                                database.child("/aregistered/").child(registered)
                                        .child("Time")
                                        .setValue(now);
                                hideProgress();
                                shortWarnToast(getString(R.string.duplicate_login_message));
                                saveIsLoggedIn(false);
                                FirebaseAuth.getInstance().signOut();

                            }
                        } else {
                            // With no binding entry, the profile is written as in the matching
                            // case.
                            database.child("users/").child(getUid())
                                    .child("token")
                                    .setValue(token);
                            database.child("users/").child(getUid())
                                    .child("playerid")
                                    .setValue(playerId);
                            database.child("users/").child(getUid())
                                    .child("language")
                                    .setValue(language);
                            database.child("users/").child(getUid())
                                    .child("lastLogin")
                                    .setValue(formattedDate);
                            database.child("users/").child(getUid())
                                    .child("durum")
                                    .setValue(0);
                            saveIsLoggedIn(true);
                            Thread timer = new Thread() {
                                public void run() {
                                    try {
                                        sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        hideProgress();
                                        startActivity(new Intent(mContext, MainActivity.class));
                                        finish();
                                    }
                                }
                            };

                            timer.start();

                        }

                    }
                });

    }

}
