/*
 * Drives the sign-in screen and checks both what the screen does and the database paths read back
 * through get. Most tests start from login(), so the form is on screen. They cover email sign-in
 * and form validation, and forwarding when the user is already signed in on their own device. They
 * also cover refusal when another account owns the device id, the password reset dialog, sign-up
 * with an already registered device, and Google sign-in results.
 */
package com.garvivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.LoginActivity;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.StartServer;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoginActivityTest extends AppTest {
    private String uid;

    /** The login screen, signed out, with the account user@mail.example / secret1 and the server time known. */
    private LoginActivity login() {
        // A signed-in user whose device id matches goes straight to the main screen, so signing
        // out here keeps the form showing.
        uid = signedIn(NOW, 1);
        FirebaseAuth.getInstance().signOut();
        return start(LoginActivity.class);
    }

    /**
     * idle drains queued callbacks before the toast is read. The result is the latest toast so
     * far, or null if none, and not necessarily one raised by this click.
     */
    private static String click(Window window, int id) {
        window.findViewById(id).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String signIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.field_email)).setText(email);
        ((EditText) activity.findViewById(R.id.field_password)).setText(password);
        return click(activity.getWindow(), R.id.button_sign_in);
    }

    /** The one /aregistered log entry. */
    private Map<?, ?> registeredLog() {
        // Takes the first child map of aregistered; an empty or missing node makes this throw
        // instead of returning null.
        return (Map<?, ?>) ((Map<?, ?>) get("aregistered")).values().iterator().next();
    }

    @Test
    public void emailSignInWritesUserFieldsThenMain() {
        signIn(login(), "user@mail.example", "secret1");
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals("2024-01-01 03:00:00", get("users/" + uid + "/lastLogin"));
        // Numbers come back from get as Long, hence 0L.
        assertEquals(0L, get("users/" + uid + "/durum"));
        assertEquals("en", get("users/" + uid + "/language"));
        assertEquals("user@mail.example", PreferencesUtils.getUserEmail(app));
        // After email sign-in the stored password preference is empty, so the password is not kept
        // on the device.
        assertEquals("", PreferencesUtils.getUserPassword(app));
    }

    @Test
    public void signInChecksFieldsAndPassword() {
        LoginActivity activity = login();
        // The same screen is reused for all three cases, and validation is expected in this order:
        // empty email, then empty password, then wrong credentials. Each is reported by toast, and
        // none signs anyone in.
        assertEquals(app.getString(R.string.login_activty_page_validate_form_dialog_email_empty), signIn(activity, "", "secret1"));
        assertEquals(app.getString(R.string.login_activty_page_validate_form_dialog_password_empty), signIn(activity, "user@mail.example", ""));
        assertEquals(app.getString(R.string.login_activty_page_signin_dialog_email_or_pw_wrong), signIn(activity, "user@mail.example", "wrong"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signedInWithOwnDeviceGoesStraightToMain() {
        uid = signedIn(NOW, 1);
        // Registering this device's id under the user's own entry is what lets the screen forward
        // without any input.
        put("userdeviceid/" + uid + "/deviceId", Utils.getDeviceId());
        start(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(0L, get("users/" + uid + "/durum"));
    }

    @Test
    public void deviceOfAnotherAccountIsRefused() {
        // The device id is owned by another account, so sign-in fails even with the right
        // credentials. The attempt is logged with the device id, and no user, lastLogin or started
        // screen remains.
        put("userdeviceid/other/deviceId", Utils.getDeviceId());
        assertEquals(app.getString(R.string.duplicate_login_message), signIn(login(), "user@mail.example", "secret1"));
        assertEquals(Utils.getDeviceId(), registeredLog().get("deviceid"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(get("users/" + uid + "/lastLogin"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordChecksEmailThenSendsReset() {
        click(login().getWindow(), R.id.text_forgot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.edit_email);
        assertEquals(app.getString(R.string.login_activty_page_forgot_pw_dialog_email_empty), click(dialog.getWindow(), R.id.button_add));
        // An address whose domain has no dot is rejected as malformed; only the full address sends
        // the reset and closes the dialog.
        email.setText("user@mail");
        assertEquals(app.getString(R.string.login_activty_page_forgot_pw_dialog_email_wrong), click(dialog.getWindow(), R.id.button_add));
        email.setText("user@mail.example");
        assertEquals(app.getString(R.string.login_activty_page_password_reset_ok), click(dialog.getWindow(), R.id.button_add));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signUpLogsAnAlreadyRegisteredDevice() {
        LoginActivity activity = login();
        // With no conflicting device, the first sign-up shows no toast, logs nothing and opens
        // StartServer. Once another account owns the device id, the second click is refused and
        // logged under deviceidnewmember with a Long Time.
        assertNull(click(activity.getWindow(), R.id.button_sign_up));
        assertNull(get("aregistered"));
        assertEquals(StartServer.class.getName(), nextStarted());
        put("userdeviceid/other/deviceId", Utils.getDeviceId());
        assertEquals(app.getString(R.string.duplicate_signup_message), click(activity.getWindow(), R.id.button_sign_up));
        assertEquals(Utils.getDeviceId(), registeredLog().get("deviceidnewmember"));
        assertTrue(registeredLog().get("Time") instanceof Long);
    }

    @Test
    public void googleSignInUsesItsTokenThenMain() {
        LoginActivity activity = login();
        click(activity.getWindow(), R.id.sign_in_button);
        Intent result = new Intent().putExtra("email", "user@mail.example").putExtra("id", "1234").putExtra("idToken", "token");
        // The result is delivered to the request the click started. The user who ends up signed in
        // has a different uid from the email account.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertNotEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void googleResultWithoutAccountChangesNothing() {
        LoginActivity activity = login();
        click(activity.getWindow(), R.id.sign_in_button);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // A result with no data must leave everything untouched: no toast, dialog, signed-in user
        // or started screen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
