package r3;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Stand-in for Google sign-in's GoogleSignInResult: a success only when it holds an account. */
public class b_2 {

    private final GoogleSignInAccount account;

    public b_2(GoogleSignInAccount account) {
        this.account = account;
    }

    /** isSuccess() */
    public boolean b() {
        return account != null;
    }

    /** getSignInAccount() */
    public GoogleSignInAccount a() {
        return account;
    }
}
