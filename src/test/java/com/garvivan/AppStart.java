/*
 * Runs as a single Robolectric test that drives the app the way a launcher would. One loop
 * alternates between creating the activity named by the latest requested intent, running the main
 * looper in 100 ms steps, reporting newly shown dialogs, and polling for the next started intent.
 * show prints and draws a view tree, using collect to gather its texts depth-first.
 */
package com.garvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: Robolectric plays the host. It starts the manifest's launcher, lets the main
 * looper run, starts each activity the app asks for in turn, as Android would, and prints each screen's
 * visible texts (and saves a PNG of it in target/start where Robolectric can draw one). See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, unless the android.id system property gives another one, e.g. with
        // -Dandroid.id on the command line.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("android.id", "5f3a9c2e7b1d4a60"));
        android.animation.ValueAnimator.setDurationScale(0); // the host's animations are off: the splash spins its logo forever
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        Dialog shown = null;
        int screen = 0;
        // The loop ends after 3 s of wall time with no new activity; each started activity pushes
        // the deadline another 3 s.
        long idleUntil = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < idleUntil) {
            if (next != null) {
                // The intent names its target class, which is loaded and taken through
                // Robolectric's full setup lifecycle with that same intent, so its extras reach
                // the activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                show(++screen, activity.getLocalClassName(), activity.getWindow().getDecorView());
                idleUntil = System.currentTimeMillis() + 3000;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // A real sleep lets the app's background threads progress between looper steps.
            Thread.sleep(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Reports a dialog only once, and only while it is showing.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                show(++screen, "dialog", dialog.getWindow().getDecorView());
            }
            next = shadowOf(app).getNextStartedActivity();
            // An intent without a component, such as an implicit link, cannot be built as an
            // activity here, so it is printed and dropped.
            if (next != null && next.getComponent() == null) {
                System.out.println("[" + screen + "] asks for " + next);
                next = null;
            }
        }
    }

    private static void show(int screen, String name, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== [" + screen + "] " + name + ": " + String.join(" | ", texts));
        try {
            // Measures and lays the tree out at a fixed 1080 by 1920 pixels so the bitmap gets a
            // known size.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            // Math.max(1, ...) keeps createBitmap from getting a zero width or height, which it
            // rejects.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The file name is the screen number plus the name with dots replaced, e.g. screen 3
            // named ui.MainActivity gives 3-ui_MainActivity.png.
            File file = new File("target/start/" + screen + "-" + name.replace('.', '_') + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        } catch (Throwable e) {
            System.out.println("   no picture here: " + e);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
