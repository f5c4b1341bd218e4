/*
 * Robolectric tests of the AddNewMember screen against the database set up by AppTest. Each test
 * signs in an account with an expiry and a track limit, opens the screen with an app user, types a
 * name and phone number and clicks add. It then reads back database paths, toasts, dialogs and the
 * next started activity. The tests cover the stored track records, the order of field checks,
 * country-specific number rules, the track limit, an expired account, and missing user or server
 * state.
 */
package com.garvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garvivan.models.SubsControl;
import com.garvivan.models.User;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.AddNewMember;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.PremiumActivity;
import com.garvivan.ui.StartServer;
import com.garvivan.utils.PreferencesUtils;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AddNewMemberTest extends AppTest {
    /**
     * One hour after the server time NOW, used as an expiry that is still in the future.
     */
    private static final long LATER = NOW + 3600_000L;
    /**
     * Account id from signedIn, kept by the tests that read back its per-user paths.
     */
    private String uid;

    /**
     * Sets a blank app user before starting the screen; a test that starts the screen without it
     * gets the no-user path.
     */
    private AddNewMember open() {
        app.setUser(new User());
        return start(AddNewMember.class);
    }

    private static void add(AddNewMember a, String name, String phone) {
        ((EditText) a.findViewById(R.id.edit_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
        a.findViewById(R.id.button_add).performClick();
        // Runs the main looper so that database writes and dialogs triggered by the click settle
        // before the assertions.
        idle();
    }

    private static String text(int id) {
        // Reads from the most recently created dialog, so it must be called right after the dialog
        // in question appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void validNumberIsStoredWithNextFreeKontrolInAllFourPlaces() {
        // Existing kontrol values are 1 and 3; the new track is expected to get 2, which neither
        // entry holds.
        put("track-kontrol/x/kontrol", 1);
        put("track-kontrol/y/kontrol", 3);
        uid = signedIn(LATER, 2);
        AddNewMember a = open();
        // Opening the screen shows an info dialog first; its yes button dismisses it before the
        // form is used.
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.add_new_number_page_popup_desc), text(R.id.yorumsatiri));
        info.findViewById(R.id.yes).performClick();
        assertFalse(info.isShowing());
        add(a, "Ali", "2015550123");
        // The app generates the track key, so the test reads it back from the account's
        // user-tracks list, which holds just this one entry.
        String key = ((Map<?, ?>) get("user-tracks/" + uid)).keySet().iterator().next().toString();
        assertEquals("true", get("user-tracks/" + uid + "/" + key));
        Map<?, ?> track = (Map<?, ?>) get("tracks/" + key);
        // The stored phone is the typed number with the country code in front: 2015550123 becomes
        // 12015550123.
        assertEquals("12015550123", track.get("phone"));
        assertEquals("Ali", track.get("name"));
        assertEquals(2L, track.get("kontrol"));
        assertEquals(uid, track.get("uid"));
        assertEquals(LATER, track.get("expiredtime"));
        // tracks-log holds an identical copy of the track and track-kontrol its kontrol value;
        // together with user-tracks and tracks these are the four places in the test name.
        assertEquals(track, get("tracks-log/" + key));
        assertEquals(2L, get("track-kontrol/" + key + "/kontrol"));
        assertEquals(a.getString(R.string.addeds), text(R.id.yorumsatiri));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Confirming the success dialog leads to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void fieldChecksRunInOrderWithTheirMessages() {
        signedIn(LATER, 2);
        AddNewMember a = open();
        String name = a.getString(R.string.add_new_number_page_add_name_error);
        // With both fields empty, the name error is reported before the phone is checked.
        add(a, "", "");
        assertEquals(name, ShadowToast.getTextOfLatestToast());
        add(a, "Ali", "");
        assertEquals(a.getString(R.string.add_new_number_page_add_number_error), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.edit_phone).isFocused());
        // With a phone but no name, the name error still wins and focus moves to the name field.
        add(a, "", "201555");
        assertEquals(name, ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.edit_name).isFocused());
        String wrong = a.getString(R.string.add_new_number_page_add_number_format_wrong);
        // A too-short number and an all-zero one are both rejected as wrong format; the toast is
        // reset so each pass checks its own message.
        for (String phone : new String[]{"201555", "0000000"}) {
            ShadowToast.reset();
            add(a, "Ali", phone);
            assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        }
        // No rejected attempt writes any track.
        assertNull(get("tracks"));
    }

    @Test
    public void brazilAndMexicoRules() {
        uid = signedIn(LATER, 5);
        AddNewMember a = open();
        CountryCodePicker picker = a.findViewById(R.id.cpp);
        picker.setCountryForNameCode("BR");
        // Each country's number is added twice, once plain and once with separators; the set below
        // holds just two phones, so both forms are stored the same way, with 55 in front for
        // Brazil and 521 for Mexico.
        add(a, "Ana", "1121234567");
        add(a, "Ana", "(11) 2123-4567");
        picker.setCountryForNameCode("MX");
        add(a, "Eva", "5512345678");
        add(a, "Eva", "55 1234 5678");
        Set<Object> phones = new HashSet<>();
        for (Object t : ((Map<?, ?>) get("tracks")).values()) phones.add(((Map<?, ?>) t).get("phone"));
        assertEquals(Set.of("551121234567", "5215512345678"), phones);
    }

    @Test
    public void atMaxShowsPremiumDialog() {
        // A limit of one track, with track t1 already linked to the account.
        uid = signedIn(LATER, 1);
        put("tracks/t1/name", "Ali");
        put("user-tracks/" + uid + "/t1", "true");
        AddNewMember a = open();
        add(a, "Eva", "2015550123");
        assertEquals(a.getString(R.string.track_max_number_reached) + a.getString(R.string.add_new_number_page_add_max_number_reached),
                text(R.id.yorumsatiri));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ma.a_2 && d.isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(PremiumActivity.class.getName(), nextStarted());
        // Only the pre-existing t1 remains, because the limit blocked the write.
        assertEquals(1, ((Map<?, ?>) get("tracks")).size());
    }

    @Test
    public void addWithoutUserRecordYetUsesTheAppUser() {
        // Removes the users record that signedIn just wrote, so only the in-memory app user
        // carries the expiry and the limit.
        put("users/" + signedIn(LATER, 2), null);
        User user = new User();
        user.expiredTime = LATER;
        user.maxNoTracks = 2L;
        app.setUser(user);
        add(start(AddNewMember.class), "Ali", "2015550123");
        assertEquals(1, ((Map<?, ?>) get("tracks")).size());
    }

    @Test
    public void aChangedTrackCountsOnceAgainstTheLimit() {
        uid = signedIn(LATER, 2);
        put("tracks/t1/name", "Ali");
        put("user-tracks/" + uid + "/t1", "true");
        AddNewMember a = open();
        // t1 changes after the screen opened; with a limit of 2 the add still succeeds, so the
        // changed track is not counted twice.
        put("tracks/t1/status", "online");
        add(a, "Eva", "2015550123");
        assertEquals(2, ((Map<?, ?>) get("tracks")).size());
    }

    @Test
    public void expiredResetsMembershipAndOpensPremiumAfterThreeSeconds() {
        // An expiry one millisecond before the server time NOW makes the account expired.
        uid = signedIn(NOW - 1, 2);
        put("users/" + uid + "/membership", 1);
        put("users/" + uid + "/subscriptions", true);
        app.setSubsControl(new SubsControl());
        AddNewMember a = open();
        add(a, "Ali", "2015550123");
        assertEquals(0L, get("users/" + uid + "/membership"));
        assertEquals(false, get("users/" + uid + "/subscriptions"));
        assertTrue(PreferencesUtils.getAdMobEnable(app));
        assertEquals(a.getString(R.string.main_activity_page_trial_version_over_message), ShadowToast.getTextOfLatestToast());
        // Nothing starts right away; PremiumActivity follows only after the main looper advances
        // three seconds.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(PremiumActivity.class.getName(), nextStarted());
        assertNull(get("tracks"));
    }

    @Test
    public void withoutUserOrServerGoesToStartServer() {
        signedIn(LATER, 2);
        // This first launch has no app user set, which gives the falseerror toast and StartServer.
        start(AddNewMember.class);
        assertEquals(app.getString(R.string.falseerror), ShadowToast.getTextOfLatestToast());
        assertEquals(StartServer.class.getName(), nextStarted());
        AddNewMember a = open();
        // The server time is cleared after the screen opened; clicking add then goes to
        // StartServer and finishes the screen without writing.
        app.setServer(null);
        add(a, "Ali", "2015550123");
        assertEquals(StartServer.class.getName(), nextStarted());
        assertTrue(a.isFinishing());
        assertNull(get("tracks"));
    }
}
