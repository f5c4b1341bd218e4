/*
 * Tests the main screen. Each test signs in with signedIn: its first argument acts as the expiry
 * time, and NOW - 1 leads to the trial-over path. Its second argument is the track limit shown in
 * the max view. Database state is then written with put. The tests cover the live track list, each
 * branch of the floating button, ban and missing-expiry handling, the drawer menu and rating
 * dialog, double-back exit, and the review reward.
 */
package com.garvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.AddNewMember;
import com.garvivan.ui.AskActivity;
import com.garvivan.ui.Contact;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.NewsActivity;
import com.garvivan.ui.PremiumActivity;
import com.garvivan.ui.SettingsActivity;
import com.garvivan.utils.PreferencesUtils;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class MainActivityTest extends AppTest {
    /**
     * One hour in milliseconds, used to keep the expiry ahead of NOW.
     */
    private static final long HOUR = 3600_000L;
    private String uid;

    /**
     * Writes the track under tracks/id and links it in user-tracks/uid/id; uid must be set first.
     * The list counts only linked tracks.
     */
    private void track(String id, int kontrol, int membership) {
        Map<String, Object> t = new HashMap<>();
        t.put("name", "Ali");
        t.put("phone", "905321234567");
        t.put("kontrol", kontrol);
        t.put("membership", membership);
        put("tracks/" + id, t);
        put("user-tracks/" + uid + "/" + id, "true");
    }

    /**
     * Reads a view from the latest dialog, and fails if no dialog has been shown.
     */
    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void listsTrackedNumbersAndFabWithAdsOpensAddNewMember() {
        uid = signedIn(NOW + HOUR, 2);
        track("t1", 1, 0);
        put("tracks/t2/phone", "15550000000");
        MainActivity a = start(MainActivity.class);
        ListView list = a.findViewById(R.id.tracksListView);
        // t2 exists under tracks but has no user-tracks link, so only t1 appears.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("905321234567", ((TextView) row.findViewById(R.id.item_track_phone)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.max)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.image_noresult).getVisibility());
        // Ads stay enabled when the user has no membership value; the test with membership 1
        // expects them off.
        assertTrue(PreferencesUtils.getAdMobEnable(app));
        click(a, R.id.fab);
        assertEquals(AddNewMember.class.getName(), nextStarted());
        // Removing the user's links empties the list and shows the no-result image while the
        // screen is open. A later change to t1 does not bring it back, because it is no longer
        // linked.
        put("user-tracks/" + uid, null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_noresult).getVisibility());
        put("tracks/t1/status", "online");
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void fabWithoutAppUserLeavesNoProgressAndClosedScreenStopsFollowingTracks() {
        uid = signedIn(NOW + HOUR, 2);
        track("t1", 1, 0);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // With the app's user cleared after setup, the button must show no dialog at all.
        app.setUser(null);
        click(c.get(), R.id.fab);
        assertNull(ShadowDialog.getLatestDialog());
        ListView list = c.get().findViewById(R.id.tracksListView);
        // After destroy, a new link and a change to t1 still leave one row, so the screen stops
        // reacting to database changes once destroyed.
        c.destroy();
        track("t2", 2, 0);
        put("tracks/t1/status", "online");
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void fabWhenExpiredShowsTrialOverAndResetsTracks() {
        // Expiry is one millisecond in the past, so the trial-over dialog shows on start, and the
        // button shows a different trial-over message. That path resets the track's membership
        // from 2 to 0. Pressing no then toasts the same text and sets subscriptions to false.
        uid = signedIn(NOW - 1, 5);
        put("users/" + uid + "/memberStatus", 0);
        put("users/" + uid + "/subscriptions", true);
        track("t1", 1, 2);
        MainActivity a = start(MainActivity.class);
        assertEquals(a.getString(R.string.main_activity_page_on_resume_trial_over_message), text(R.id.yorumsatiri));
        click(a, R.id.fab);
        String over = a.getString(R.string.main_activity_page_trial_version_over_message);
        assertEquals(over, text(R.id.yorumsatiri));
        assertEquals(0L, get("tracks/t1/membership"));
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        idle();
        assertEquals(over, ShadowToast.getTextOfLatestToast());
        assertEquals(false, get("users/" + uid + "/subscriptions"));
        assertTrue(PreferencesUtils.getAdMobEnable(app));
    }

    @Test
    public void fabAtMaxShowsPremiumDialogAndUnderItWithoutAdsOpensAddNewMember() {
        // The limit is 1 and one track is linked, so the button reports the maximum with two
        // strings joined. The yes button opens PremiumActivity. After unlinking, the same button
        // opens AddNewMember directly, and ads stay off because membership is 1.
        uid = signedIn(NOW + HOUR, 1);
        put("users/" + uid + "/membership", 1);
        track("t1", 1, 1);
        MainActivity a = start(MainActivity.class);
        assertFalse(PreferencesUtils.getAdMobEnable(app));
        click(a, R.id.fab);
        assertEquals(a.getString(R.string.track_max_number_reached) + a.getString(R.string.add_new_number_page_add_max_number_reached),
                text(R.id.yorumsatiri));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(PremiumActivity.class.getName(), nextStarted());
        put("user-tracks/" + uid, null);
        click(a, R.id.fab);
        assertEquals(AddNewMember.class.getName(), nextStarted());
    }

    @Test
    public void banShowsDialogAndSignsOut() {
        uid = signedIn(NOW + HOUR, 2);
        put("users/" + uid + "/ban", "spam");
        start(MainActivity.class);
        assertEquals(app.getString(R.string.accountbannedtitle), text(R.id.text));
        assertEquals("spam", text(R.id.yorumsatiri));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The default passed is true, so a missing isLoggedIn key fails the check; only an
        // explicit false passes.
        assertFalse(app.getSharedPreferences("wontracker_shared_pref", 0).getBoolean("isLoggedIn", true));
    }

    @Test
    public void missingExpiryIsLoggedWithDialog() {
        uid = signedIn(NOW, 2);
        // Deleting the whole user node removes the expiry, which must produce an errorlog entry
        // under the uid and an error dialog.
        put("users/" + uid, null);
        start(MainActivity.class);
        Map<?, ?> log = (Map<?, ?>) get("errorlog/" + uid);
        assertEquals("5f3a9c2e7b1d4a60", log.get("uuid"));
        assertEquals("2024-01-01 03:00:00", log.get("time"));
        assertEquals(app.getString(R.string.exptimecheckerror), text(R.id.yorumsatiri));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndRateDialog() {
        signedIn(NOW + HOUR, 2);
        MainActivity a = start(MainActivity.class);
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // These are parallel arrays, so each menu id must sit at the same index as the screen it
        // opens.
        int[] ids = {R.id.menu_premium, R.id.menu_news, R.id.menu_settings, R.id.menu_ask, R.id.menu_contactus};
        Class<?>[] screens = {PremiumActivity.class, NewsActivity.class, SettingsActivity.class, AskActivity.class, Contact.class};
        for (int i = 0; i < ids.length; i++) {
            menu.performIdentifierAction(ids[i], 0);
            assertEquals(screens[i].getName(), nextStarted());
        }
        menu.performIdentifierAction(R.id.menu_privacy, 0);
        assertEquals("https://app.example/privacy", shadowOf(app).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.menu_instagram, 0);
        assertEquals("https://instagram.com/example.app", shadowOf(app).getNextStartedActivity().getDataString());
        // Rates 2 stars and then 5. Together the two ratings must start the store page and then
        // Contact in retrieval order, and the last toast must be the thanks text.
        for (float stars : new float[]{2, 5}) {
            menu.performIdentifierAction(R.id.menu_rateus, 0);
            AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.dialog_utils_page_rate_us_title), shadowOf(rate).getTitle().toString());
            ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
            rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(a.getString(R.string.thankyouforrate), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(Contact.class.getName(), nextStarted());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        signedIn(NOW + HOUR, 2);
        MainActivity a = start(MainActivity.class);
        a.onBackPressed();
        assertEquals(a.getString(R.string.tap_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Advancing the clock by three seconds lets the first prompt lapse. The next back press
        // only prompts again, and the third press, with no time passed, finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reviewAddsSixHoursLogsThanksAndMovesTracksToNextFreeKontrol() {
        uid = signedIn(NOW + HOUR, 2);
        // review 1 makes the review button visible. Confirming it sets the expiry to NOW + 6 h,
        // counted from NOW rather than the old NOW + 1 h. It also raises review to 2 and writes
        // exactly one reviewlog entry.
        put("users/" + uid + "/review", 1);
        track("t1", 99999, 3);
        // Other entries hold kontrol 1 and 2, so t1 is expected to move from 99999 to 3 in both
        // tracks and track-kontrol. Its membership drops from 3 to 0, and its expiredtime matches
        // the new user expiry.
        put("track-kontrol/a/kontrol", 2);
        put("track-kontrol/b/kontrol", 1);
        put("track-kontrol/c/kontrol", 1);
        put("track-kontrol/t1/kontrol", 99999);
        MainActivity a = start(MainActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.reviewbutton).getVisibility());
        click(a, R.id.reviewbutton);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertEquals(app.getString(R.string.dialog_rate_finish_title), text(R.id.text));
        assertEquals(NOW + 6 * HOUR, get("users/" + uid + "/expiredTime"));
        assertEquals(2L, get("users/" + uid + "/review"));
        Map<?, ?> logs = (Map<?, ?>) get("reviewlog");
        assertEquals(1, logs.size());
        Map<?, ?> log = (Map<?, ?>) logs.values().iterator().next();
        assertEquals(uid, log.get("UserID"));
        assertEquals(NOW, log.get("UnixTime"));
        assertEquals(3L, get("tracks/t1/kontrol"));
        assertEquals(3L, get("track-kontrol/t1/kontrol"));
        assertEquals(0L, get("tracks/t1/membership"));
        assertEquals(NOW + 6 * HOUR, get("tracks/t1/expiredtime"));
    }
}
