/*
 * Robolectric tests of the billing stack in MyApplication's container, BillingDataSource and
 * TrivialDriveRepository. The tests call the data source's SKU-details and purchase callbacks
 * directly with SkuDetails and Purchase objects built from JSON. They then watch LiveData values,
 * progress dialogs, database paths and the main looper's schedule. fresh resets the singleton and
 * rebuilds the container so a test starts from a new data source.
 */
package com.garvivan;

import static com.garvivan.TrivialDriveRepository.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.*;
import com.garvivan.billing.BillingDataSource;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.MainActivity;
import com.garvivan.ui.subfinish;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.SubscriptionPlan;

public class BillingTest extends AppTest {

    /** A new process: the data source singleton dropped and the app's container built again. */
    private BillingDataSource fresh() throws Exception {
        // sInstance is cleared by reflection so the new container below creates a new
        // BillingDataSource instead of reusing the one built at app start.
        java.lang.reflect.Field field = BillingDataSource.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        app.appContainer = app.new AppContainer();
        return app.appContainer.billingDataSource;
    }

    static BillingResult result(int code) {
        // Only the response code is set; 0 is OK in the billing library's response codes.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    static void details(BillingDataSource ds, String... skus) throws Exception {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            // Every SKU is described as a subscription priced 9,99 TL; handing the list to
            // onSkuDetailsResponse is how these tests deliver the store's reply.
            list.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"9,99 TL\",\"title\":\"t\",\"description\":\"d\"}"));
        }
        ds.onSkuDetailsResponse(result(0), list);
        idle();
    }

    private static Purchase purchase(String sku, int state) throws Exception {
        // Each purchase's token is tok- plus the SKU, and every purchase carries the same fixed
        // signature; the tests pass states 1 and 4.
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + NOW
                + ",\"purchaseState\":" + state + ",\"purchaseToken\":\"tok-" + sku + "\",\"acknowledged\":false}", "c2lnbmF0dXJl");
    }

    private static <T> T[] watch(LiveData<T> data, T[] last) {
        // observeForever needs no lifecycle owner; the one-element array lets the lambda keep the
        // latest value for the assertions.
        data.observeForever(value -> last[0] = value);
        return last;
    }

    @Test
    public void appStartBuildsBillingContainer() {
        assertSame(app, MyApplication.getInstance());
        BillingDataSource ds = app.appContainer.billingDataSource;
        // The data source is also the repository's billing lifecycle observer, so both share one
        // instance.
        assertSame(ds, app.appContainer.repository.getBillingLifecycleObserver());
        for (SubscriptionPlan plan : SubscriptionPlan.values()) {
            // Each plan's SKU has a canPurchase LiveData that already holds a value at start.
            assertNotNull(ds.canPurchase(plan.getSku()).getValue());
        }
    }

    @Test
    public void subfinishThanksThenLeadsToMain() {
        subfinish activity = start(subfinish.class);
        assertEquals("Thank you!", ((TextView) activity.findViewById(R.id.subfinish_title)).getText().toString());
        activity.findViewById(R.id.subfinish_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void canPurchaseFollowsDetailsAndPurchaseState() throws Exception {
        BillingDataSource ds = fresh();
        TrivialDriveRepository repo = app.appContainer.repository;
        Boolean[] sub = watch(ds.canPurchase(SKU_SUB_1), new Boolean[1]);
        Boolean[] gas = watch(repo.canPurchase(SKU_GAS), new Boolean[1]);
        Boolean[] bought = watch(repo.isPurchased(SKU_SUB_1), new Boolean[1]);
        // Before any SKU details arrive, nothing is purchasable.
        assertEquals(false, sub[0]);
        assertEquals(false, gas[0]);
        details(ds, SKU_SUB_1, SKU_GAS);
        assertEquals(true, sub[0]);
        assertEquals(true, gas[0]);
        // With state 4, SKU_SUB_1 stops being purchasable yet is not reported as purchased, while
        // SKU_GAS is unaffected.
        ds.onPurchasesUpdated(result(0), Arrays.asList(purchase(SKU_SUB_1, 4)));
        idle();
        assertEquals(false, sub[0]);
        assertEquals(false, bought[0]);
        assertEquals(true, gas[0]);
    }

    @Test
    public void purchaseWithBadSignatureGrantsNothing() throws Exception {
        BillingDataSource ds = fresh();
        // The account and the app user both get expiry NOW + 1000 and a limit of 1; the assertions
        // below check that neither changes.
        String uid = signedIn(NOW + 1000, 1);
        app.setUser(new com.garvivan.models.User());
        app.getAppUser().expiredTime = NOW + 1000;
        app.getAppUser().maxNoTracks = 1L;
        details(ds, SKU_SUB_1, SKU_GAS);
        Boolean[] sub = watch(ds.canPurchase(SKU_SUB_1), new Boolean[1]);
        Boolean[] gas = watch(ds.canPurchase(SKU_GAS), new Boolean[1]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.appContainer.repository.buySku(activity, SKU_SUB_1);
        // buySku shows a progress dialog that stays up until onPurchasesUpdated answers.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ds.onPurchasesUpdated(result(0), Arrays.asList(purchase(SKU_SUB_1, 1), purchase(SKU_GAS, 1)));
        idle();
        assertFalse(progress.isShowing());
        // Both SKUs stay purchasable, and no user field, subscriptions record or started activity
        // changes.
        assertEquals(true, sub[0]);
        assertEquals(true, gas[0]);
        assertEquals(NOW + 1000, get("users/" + uid + "/expiredTime"));
        assertEquals(1L, get("users/" + uid + "/maxNoTracks"));
        assertNull(get("subscriptions"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A billing client that answers a made-up purchase: debugConsumePremium consumes nothing either.
        Purchase madeUp = new Purchase("{\"orderId\":\"GPA.2\",\"productIds\":[\"" + SKU_PREMIUM + "\",\"" + SKU_GAS
                + "\"],\"purchaseTime\":" + NOW + ",\"purchaseState\":1,\"purchaseToken\":\"tok\"}", "c2lnbmF0dXJl");
        // Injected by reflection: queryPurchases returns one purchase listing SKU_PREMIUM and
        // SKU_GAS, consumeAsync reports success at once, and the client says it is connected and
        // ready.
        java.lang.reflect.Field client = BillingDataSource.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(ds, new BillingClient() {
            @Override public Purchase.PurchasesResult queryPurchases(String type) { return new Purchase.PurchasesResult(result(0), List.of(madeUp)); }
            @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) { listener.onConsumeResponse(result(0), params.getPurchaseToken()); }
            @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
            @Override public BillingResult isFeatureSupported(String feature) { return result(0); }
            @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return result(0); }
            @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) { }
            @Override public void endConnection() { }
            @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) { }
            @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) { }
            @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) { }
            @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) { }
            @Override public void startConnection(BillingClientStateListener listener) { }
            @Override public boolean isReady() { return true; }
        });
        app.appContainer.repository.debugConsumePremium();
        idle();
        // After debugConsumePremium the limit is still 1, both in memory and in the database.
        assertEquals(1L, (long) app.getAppUser().maxNoTracks);
        assertEquals(1L, get("users/" + uid + "/maxNoTracks"));
        assertNull(get("users/" + uid + "/memberStatus"));
        assertNull(get("subscriptions"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachPurchasesUpdatedCodeEndsTheFlow() throws Exception {
        BillingDataSource ds = fresh();
        details(ds, SKU_SUB_1, SKU_SUB_2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Boolean[] inFlow = watch(ds.getBillingFlowInProcess(), new Boolean[1]);
        // Five buys, each answered with a different code: 0 OK, 1 user canceled, 5 developer
        // error, 7 item already owned, 6 error.
        String[] skus = {SKU_SUB_1, SKU_SUB_2, SKU_SUB_3, SKU_GAS, SKU_SUB_1};
        int[] codes = {0, 1, 5, 7, 6};
        for (int i = 0; i < codes.length; i++) {
            app.appContainer.repository.buySku(activity, skus[i]);
            idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Cleared so that the assertion sees the value emitted by this callback rather than a
            // leftover one.
            inFlow[0] = null;
            ds.onPurchasesUpdated(result(codes[i]), null);
            idle();
            assertEquals(false, inFlow[0]);
            // The progress dialog closes for every code except 6, where it stays open.
            assertEquals(codes[i] == 6, progress.isShowing());
        }
    }

    @Test
    public void reconnectDelayDoublesUpToItsCap() throws Exception {
        fresh();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Expected reconnect delays in seconds, doubling from 1 and held at 900 once the next
        // doubling (1024) would pass it.
        long[] delays = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 900, 900};
        for (long delay : delays) {
            looper.idle();
            // The gap between now and the next scheduled main-looper task is the pending retry
            // delay in ms; idling exactly that long runs the retry, which schedules the next one.
            assertEquals(delay * 1000, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            looper.idleFor(Duration.ofSeconds(delay));
        }
    }
}
