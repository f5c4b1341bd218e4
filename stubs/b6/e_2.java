package b6;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play Core's Task: one that has completed successfully with its result. Complete
 * listeners are called on the main looper.
 */
public class e_2<T> {

    private final T result;

    public e_2(T result) {
        this.result = result;
    }

    /** addOnCompleteListener */
    public e_2<T> a(a_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    /** isSuccessful() */
    public boolean g() {
        return true;
    }

    /** getResult() */
    public T e() {
        return result;
    }
}
