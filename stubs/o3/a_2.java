package o3;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google sign-in's Auth: the sign-in API token a and the sign-in API b.
 * There is no Google account on this device: the sign-in Intent reaches no Google service, and a
 * result Intent is a success only when it carries an account (string extras "email", "id" and
 * "idToken"); no Intent gives no result.
 */
public class a_2 {

    /** Auth.GOOGLE_SIGN_IN_API */
    public static final Object a = new Object();

    /** Auth.GoogleSignInApi */
    public static final SignInApi b = new SignInApi();

    public static class SignInApi {

        /** getSignInIntent(client) */
        public Intent a(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        /** getSignInResultFromIntent(data) */
        public r3.b_2 b(Intent data) {
            if (data == null) {
                return null;
            }
            if (data.getStringExtra("email") == null) {
                return new r3.b_2(null);
            }
            return new r3.b_2(new GoogleSignInAccount(data.getStringExtra("email"), data.getStringExtra("id"),
                    data.getStringExtra("idToken")));
        }
    }
}
