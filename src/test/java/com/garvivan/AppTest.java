package com.garvivan;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.garvivan.models.server;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the tests: a fresh database and auth stand-in, a device ANDROID_ID, and looper helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final long NOW = 1704067200000L;
    protected MyApplication app;

    @Before
    public void freshDevice() throws Exception {
        for (Class<?> type : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ValueAnimator.setDurationScale(0);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4a60");
    }

    /** Writes a value into the database stand-in. */
    protected void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    /** Reads a value from the database stand-in (null when missing). */
    protected Object get(String path) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onCancelled(DatabaseError error) { }
            @Override public void onDataChange(DataSnapshot snapshot) { out[0] = snapshot.getValue(); }
        });
        idle();
        return out[0];
    }

    /** A signed-in account with its /users record expiring at expiredTime, and the server time known. */
    protected String signedIn(long expiredTime, long maxNoTracks) {
        Task<?> task = FirebaseAuth.getInstance().createUserWithEmailAndPassword("user@mail.example", "secret1");
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        put("users/" + uid + "/expiredTime", expiredTime);
        put("users/" + uid + "/maxNoTracks", maxNoTracks);
        put("users/" + uid + "/membership", 0);
        app.setServer(new server(NOW));
        return uid;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper (and lets the app's own threads run) until the condition holds or 5 s pass. */
    protected static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return true;
            idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return false;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** The class name of the next activity the app started, or null. */
    protected String nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }
}
