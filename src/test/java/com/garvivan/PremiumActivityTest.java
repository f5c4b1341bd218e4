/*
 * Drives PremiumActivity under Robolectric for a user set up through signedIn, whose first
 * argument becomes the app user's expiry. The tests check that GameFragment's button opens the
 * purchase plans and that picking a plan and buying shows a dialog. They also check that
 * repository messages show as snackbars, that product prices label the plans and that a resumed
 * activity refreshes purchases once billing is set up. The exit buttons and back must lead away,
 * and the static membershipkontrol call must rewrite seeded track records. idle() drains the main
 * looper after each click so navigation and LiveData updates have landed before anything is
 * asserted.
 */
package com.garvivan;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garvivan.billing.BillingDataSource;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.Contact;
import com.garvivan.ui.GameFragment;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.MakePurchaseFragment2;
import com.garvivan.ui.PremiumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PremiumActivityTest extends AppTest {

    /**
     * The navigation host's primary child is how the tests tell GameFragment from
     * MakePurchaseFragment2.
     */
    private static Fragment shown(PremiumActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the plans through GameFragment's button. */
    private static LinearLayout plans(PremiumActivity activity) {
        activity.findViewById(R.id.button_purchase).performClick();
        // The plans view only exists once navigation to the purchase fragment has run, so the
        // looper is drained before the lookup.
        idle();
        return activity.findViewById(R.id.plans);
    }

    private static String text(PremiumActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void plansOpenFromGameFragmentAndBuyStartsBillingFlow() {
        signedIn(NOW + 1000, 1);
        PremiumActivity activity = start(PremiumActivity.class);
        assertTrue(shown(activity) instanceof GameFragment);
        LinearLayout plans = plans(activity);
        assertTrue(shown(activity) instanceof MakePurchaseFragment2);
        // Four plan buttons are expected; index 2 is the one labelled "3 months", and index 3
        // leaves the selected text empty in the next test.
        assertEquals(4, plans.getChildCount());
        // Buy stays disabled until a plan has been picked.
        assertFalse(activity.findViewById(R.id.button_buy).isEnabled());
        plans.getChildAt(2).performClick();
        idle();
        assertEquals("3 months", text(activity, R.id.selected_plan_text));
        activity.findViewById(R.id.button_buy).performClick();
        idle();
        // The test only checks that the latest dialog is showing after Buy.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messagesPricesPlanTextsAndBillingObserver() throws Exception {
        signedIn(NOW + 1000, 1);
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class).setup();
        PremiumActivity activity = controller.get();
        idle();
        assertEquals(Long.valueOf(NOW + 1000), app.getAppUser().expiredTime);
        app.appContainer.repository.sendMessage(R.string.theretext);
        idle();
        // Sending the theretext resource must surface as a snackbar whose text reads "3 months".
        assertEquals("3 months", text(activity, com.google.android.material.R.id.snackbar_text));

        BillingDataSource ds = app.appContainer.billingDataSource;
        // Once details for SKU_SUB_1 are given to the data source, the first plan button must show
        // that product's id and price, with two spaces between them.
        BillingTest.details(ds, TrivialDriveRepository.SKU_SUB_1);
        LinearLayout plans = plans(activity);
        assertEquals("garvivan_oneweek  9,99 TL", ((Button) plans.getChildAt(0)).getText().toString());
        Boolean[] inFlow = new Boolean[1];
        // observeForever delivers the current value at once, so the slot is reset to null
        // afterwards and only a value posted after the clicks counts.
        ds.getBillingFlowInProcess().observeForever(value -> inFlow[0] = value);
        inFlow[0] = null;
        plans.getChildAt(0).performClick();
        idle();
        activity.findViewById(R.id.button_buy).performClick();
        idle();
        // The observer must have received false rather than staying null, so the Buy click made
        // the data source post a flow state.
        assertEquals(false, inFlow[0]);
        plans.getChildAt(3).performClick();
        idle();
        assertEquals("", text(activity, R.id.selected_plan_text));

        // In Play Billing, response code 0 means OK; the log is cleared first so only lines
        // written during the pause and resume count.
        ds.onBillingSetupFinished(BillingTest.result(0));
        ShadowLog.clear();
        controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("TrivialDrive:BillingDataSource").stream().anyMatch(l -> l.msg.startsWith("Refreshing purchases")));
    }

    @Test
    public void buttonsAndBackLeaveForMainOrContact() {
        signedIn(NOW + 1000, 1);
        PremiumActivity activity = start(PremiumActivity.class);
        // Each of these clicks starts its own activity, and after the contact button the activity
        // is finishing.
        activity.findViewById(R.id.butonClicked).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        activity.findViewById(R.id.fabav).performClick();
        assertEquals(Contact.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void membershipkontrolExtendsLoadedTracksAndGivesFreeKontrol() {
        // One track is seeded as owned by the user with a high kontrol and no membership, beside
        // two other track-kontrol entries.
        String uid = signedIn(NOW + 1000, 2);
        put("user-tracks/" + uid + "/t1", true);
        put("tracks/t1/name", "Ada");
        put("tracks/t1/kontrol", 99999);
        put("tracks/t1/membership", 0);
        put("track-kontrol/a/kontrol", 1);
        put("track-kontrol/b/kontrol", 2);
        start(PremiumActivity.class);
        // 604800000 ms is seven days, so the new expiry lies a week after NOW.
        PremiumActivity.membershipkontrol(NOW + 604800000L);
        idle();
        // The owned track becomes a member with that expiry, and its kontrol of 99999 becomes 3
        // both under tracks and under track-kontrol.
        assertEquals(1L, get("tracks/t1/membership"));
        assertEquals(NOW + 604800000L, get("tracks/t1/expiredtime"));
        assertEquals(3L, get("tracks/t1/kontrol"));
        assertEquals(3L, get("track-kontrol/t1/kontrol"));
    }
}
