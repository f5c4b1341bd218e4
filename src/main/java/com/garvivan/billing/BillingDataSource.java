/*
 * Connects to Play Billing through one shared BillingDataSource, keeps a SkuState LiveData and a
 * SkuDetails LiveData per known SKU, and turns purchases into membership or extra-number records
 * in the Firebase Realtime Database. A successful setup triggers a SKU details query and a
 * purchase refresh. Purchase query results and billing-flow results both go through
 * processPurchaseList, which updates SKU states, then consumes auto-consume SKUs or acknowledges
 * the others and, in those async callbacks, writes the user node and a /subscriptions entry
 * through addTrack. processPurchaseList must run before any database write because it calls
 * initView, the only place mDatabaseReference is assigned. The purchase fields such as productid,
 * token, orderid and islemtime are shared instance state: each processed purchase overwrites them,
 * and the consume and acknowledge callbacks read them when they run.
 */
package com.garvivan.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Transformations;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvivan.MyApplication;
import com.garvivan.models.Subscriptions;
import com.garvivan.models.Track;
import com.garvivan.models.User;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.BaseActivity;
import com.garvivan.ui.PremiumActivity;
import com.garvivan.ui.SingleEventLiveData;
import com.garvivan.ui.TrackAdapter;
import com.garvivan.utils.PreferencesUtils;
import com.garvivan.utils.Utils;

import com.android.billingclient.api.SkuDetailsResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.google.android.gms.tasks.Task;

/**
 * Wraps the Google Play Billing client and exposes SKU details and purchase state through LiveData.
 */
public class BillingDataSource implements LifecycleObserver, com.android.billingclient.api.BillingClientStateListener, SkuDetailsResponseListener, com.android.billingclient.api.PurchasesUpdatedListener {
    static ArrayList<Integer> kontrolLst=new ArrayList<>();
    /**
     * Main-thread handler, used only to post delayed reconnect attempts, so each startConnection
     * retry runs on the main looper.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * First reconnect delay, 1,000 ms; onBillingSetupFinished resets reconnectMilliseconds to this
     * after a successful setup.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    /**
     * Cap for the doubling reconnect delay: 1000 × 60 × 15 = 900,000 ms, which is 15 minutes.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L;
    /**
     * Age after which SKU details are queried again when a details LiveData becomes active: 1000 ×
     * 60 × 60 × 4 = 14,400,000 ms, which is 4 hours.
     */
    private static final long SKU_DETAILS_REQUERY_TIME = 1000L * 60L * 60L * 4L;
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance
     * when another thread has just created it.
     */
    private static volatile BillingDataSource sInstance;
    private static final String TAG = "TrivialDrive:" + BillingDataSource.class.getSimpleName();
    /**
     * Reassigned to FirebaseAuth.getInstance() on every getUid call.
     */
    private static FirebaseAuth mAuth;
    /**
     * Root database reference, assigned only by initView. initView runs at the start of
     * processPurchaseList, so consumePurchase and addTrack rely on a purchase list having been
     * processed first.
     */
    private static DatabaseReference mDatabaseReference;
    Activity activity;
    BaseActivity baseActivity;
    Context context;
    static TrackAdapter adapter;
    /**
     * Fixed-size views of the constructor arrays, or empty lists when null. These are also the
     * SKUs whose state a refresh resets.
     */
    private final List<String> knownInappSKUs;
    private final List<String> knownSubscriptionSKUs;

    private static ArrayList<Track> trackItems=null;
    /**
     * SKUs that processPurchaseList consumes instead of acknowledging; a copy of the constructor
     * array, empty when that array is null.
     */
    private final Set<String> knownAutoConsumeSKUs;
    private final BillingClient billingClient;
    /**
     * One state LiveData per known SKU, filled once in the constructor; lookups for any other SKU
     * return null and are logged as unknown.
     */
    private final Map<String, MutableLiveData<SkuState>> skuStateMap = new HashMap<>();
    /**
     * Same keys as skuStateMap; each value is the subclass from addSkuLiveData, which can trigger
     * a details requery when it becomes active.
     */
    private final Map<String, MutableLiveData<SkuDetails>> skuDetailsLiveDataMap = new HashMap<>();
    /**
     * True while a launched billing flow awaits its result; resume reads it to skip refreshing in
     * the meantime.
     */
    private final MutableLiveData<Boolean> billingFlowInProcess;
    /**
     * Set by a successful setup and cleared on disconnect; resume refreshes purchases only while
     * it is true.
     */
    private boolean billingSetupComplete = false;
    /**
     * Current delay before the next reconnect attempt; doubled after each scheduled attempt, up to
     * the 15-minute cap.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Starts at minus four hours so the first active details LiveData always finds the data stale:
     * for any elapsed time t > 0, t − (−14,400,000) > 14,400,000.
     */
    private long skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME;
    private int payType=0;
    private Integer kontrol = 1;

    /**
     * Copies the SKU arrays and builds the client with this object as purchases listener and with
     * pending purchases enabled. It then starts the connection with this object as state listener
     * and creates the per-SKU LiveData; setup results arrive later through onBillingSetupFinished.
     */
    private BillingDataSource(final Application application, final String[] knownInappSKUs, final String[] knownSubscriptionSKUs, final String[] knownAutoConsumeSKUs) {
        if (knownInappSKUs == null) {
            this.knownInappSKUs = new ArrayList<>();
        } else {
            this.knownInappSKUs = Arrays.asList(knownInappSKUs);
        }
        if (knownSubscriptionSKUs == null) {
            this.knownSubscriptionSKUs = new ArrayList<>();
        } else {
            this.knownSubscriptionSKUs = Arrays.asList(knownSubscriptionSKUs);
        }
        this.knownAutoConsumeSKUs = new HashSet<>();
        if (knownAutoConsumeSKUs != null) {
            this.knownAutoConsumeSKUs.addAll(Arrays.asList(knownAutoConsumeSKUs));
        }
        billingFlowInProcess = new MutableLiveData<>();
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
        initializeLiveData();
    }

    /**
     * Holds the object created and shown by launchBillingFlow until hideProgressDialogStatic
     * dismisses it and sets the field back to null.
     */
    ma.a_2 progressStat  = null;
    /**
     * Millisecond durations added to purchase or expiry times: 604,800,000 is 7 days,
     * 2,419,200,000 is 28 days and 7,776,000,000 is 90 days (7,776,000,000 / 86,400,000).
     */
    Long haftalik = 604800000L, dorthafta = 2419200000L, ucay = 7776000000L;
    /**
     * Details of the purchase that processPurchaseList handled last; overwritten on each loop pass
     * and read later by the consume and acknowledge callbacks, which pass them to addTrack.
     */
    String productid =null, token=null, date=null, signatur=null, orderid=null, islem=null, orjiJson=null;
    /**
     * islemtime is a purchase time in epoch milliseconds; islemsonucu is that time plus the bought
     * duration and feeds the formatted date text.
     */
    Long islemtime= null, islemsonucu = null;

    /**
     * Creates a state LiveData and a details LiveData for each SKU and stores them under that SKU;
     * a repeated SKU replaces its earlier entries.
     */
    private void addSkuLiveData(List<String> skuList) {
        for (String sku : skuList) {
            MutableLiveData<SkuState> skuState = new MutableLiveData<>();
            // Anonymous subclass, so that gaining its first active observer can trigger a requery
            // of all known SKU details.
            MutableLiveData<SkuDetails> details = new MutableLiveData<SkuDetails>() {
                @Override
                protected void onActive() {
                    // Stamps the time before querying, so other details LiveData that become
                    // active at about the same moment don't start duplicate queries.
                    // onSkuDetailsResponse later overwrites the stamp with the response time, or
                    // with minus four hours on failure.
                    if (SystemClock.elapsedRealtime() - skuDetailsResponseTime > SKU_DETAILS_REQUERY_TIME) {
                        skuDetailsResponseTime = SystemClock.elapsedRealtime();
                        Log.v(TAG, "Skus not fresh, requerying");
                        querySkuDetailsAsync();
                    }
                }
            };
            // Both maps share the same key, so canPurchase can pair a SKU's details with its
            // state.
            skuStateMap.put(sku, skuState);
            skuDetailsLiveDataMap.put(sku, details);
        }
    }

    /**
     * Sets canPurchase to true when the SKU details are known and the SKU is
     * unpurchased or has no state yet.
     *
     * @param canPurchase The observable value returned by {@link #canPurchase(String)}.
     * @param skuDetails  {@link LiveData} to watch
     * @param skuState    {@link LiveData} to watch
     */
    private void canPurchaseFromSkuDetailsAndPurchaseLiveData(MediatorLiveData<Boolean> canPurchase, LiveData<SkuDetails> skuDetails, LiveData<SkuState> skuState) {
        // Example: details not yet loaded gives false whatever the state. Details loaded with no
        // state gives true. Details loaded with state PENDING, PURCHASED or
        // PURCHASED_AND_ACKNOWLEDGED gives false.
        SkuState state = skuState.getValue();
        boolean hasSkuDetails = skuDetails.getValue() != null;
        canPurchase.setValue(!hasSkuDetails ? false : (state == null || state == SkuState.SKU_STATE_UNPURCHASED));
    }

    /**
     * Consumes the purchase and grants an extra tracked number when it is a genuine order.
     */
    private void consumePurchase(final Purchase purchase) {
        // weak check to make sure we're not already consuming the sku
        if (purchaseConsumptionInProcess.contains(purchase)) {
            return;
        }
        // Marks the purchase before the async call. The callback removes it first, whatever the
        // result, so a failed consume can be tried again.
        purchaseConsumptionInProcess.add(purchase);
        billingClient.consumeAsync(
                com.android.billingclient.api.ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (billingResult, purchaseToken) -> {
                    purchaseConsumptionInProcess.remove(purchase);
                    // Read inside the callback so the database callback below gets the device and
                    // user IDs current at this point.
                    String devicesid = Utils.getDeviceId();
                    String uid = getUid();
                    // Overwrites the shared purchase time with this purchase's time.
                    islemtime = purchase.getPurchaseTime();
                    // 0 is the billing library's OK response code; any other code only logs the
                    // debug message.
                    if (billingResult.getResponseCode() == 0) {
                        islem = "extra_number";
                        // orderid is the shared field set by processPurchaseList, not read from
                        // this purchase. Only an order ID with this prefix leads to the grant and
                        // state reset; otherwise a short toast is shown.
                        if (orderid.startsWith("GPA")) {
                            // Emits the consumed SKUs to observeConsumedPurchases observers.
                            purchaseConsumed.setValue(purchase.getSkus());
                            for (String sku : purchase.getSkus()) {
                                switch (sku) {
                                    case "garvivan_addnumber":
                                        User user = MyApplication.getInstance().getAppUser();
                                        Map<String, Object> postmn = new HashMap<>();
                                        postmn.put("maxnumber", true);
                                        // Raises the in-memory user's limit by one and writes the
                                        // new total, so two consumes on the same user object give
                                        // +2.
                                        user.maxNoTracks += 1;
                                        postmn.put("maxNoTracks", user.maxNoTracks);
                                        postmn.put("memberStatus", 1);
                                        // Writes maxnumber, maxNoTracks and memberStatus under
                                        // /users/<uid>. addTrack runs once the write completes,
                                        // whether it succeeded or not, and records the transaction
                                        // with an empty date text.
                                        mDatabaseReference.child("/users/" + getUid()).updateChildren(postmn).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                addTrack(productid, token, orderid, signatur, devicesid, uid, islemtime, islem, "", orjiJson);
                                            }
                                        });
                                        // Stores the updated user right away, without waiting for
                                        // the database write.
                                        MyApplication.getInstance().setUser(user);
                                        break;
                                }
                                // A consumed item can be bought again, so each of its SKUs returns
                                // to unpurchased.
                                setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                            }
                        }else{
                            Toast.makeText(MyApplication.getInstance(), "Sahte satın alım algılandı.", Toast.LENGTH_SHORT).show();
                        }
                        // Emitted after every successful consume, in both order-ID outcomes.
                        newPurchase.setValue(purchase.getSkus());
                    } else {
                        Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
                    }
                    Log.d(TAG, "End consumption flow.");
                });
    }

    // Consumes the genuine in-app purchases that hold the SKU.
    public void consumeInappPurchase(String sku) {
        // Purchases that fail the signature check are skipped, and consumePurchase ignores a
        // purchase whose consume is already pending.
        for (Purchase purchase : getPurchases(new String[]{sku}, "inapp")) {
            if (isSignatureValid(purchase)) {
                consumePurchase(purchase);
            }
        }
    }

    /**
     * Creates static instance of {@link BillingDataSource}.
     *
     * @param application           Android application class.
     * @param knownInappSKUs        The in-app SKUs we know about and want detailed information.
     * @param knownSubscriptionSKUs The subscription SKUs we know about and want detailed information.
     * @param knownAutoConsumeSKUs  SKUs we want to auto consume.
     * @return instance of {@link BillingDataSource}.
     */
    public static BillingDataSource getInstance(Application application, String[] knownInappSKUs, String[] knownSubscriptionSKUs, String[] knownAutoConsumeSKUs) {

        // The first check skips the lock once an instance exists. The second check, inside the
        // lock, keeps two threads from each creating one. Arguments of later calls are ignored
        // once the instance exists.
        if (sInstance == null) {
            synchronized (BillingDataSource.class) {
                if (sInstance == null) {
                    sInstance = new BillingDataSource(application, knownInappSKUs, knownSubscriptionSKUs, knownAutoConsumeSKUs);
                }
            }
        }
        return sInstance;
    }

    private List<Purchase> getPurchases(String[] knownSKUs, String billingType) {
        // Reads purchases of the given type in one synchronous call; on a non-zero response code
        // the method returns an empty list.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(billingType);
        BillingResult billingResult = purchasesResult.getBillingResult();
        List<Purchase> consolidatedList = new LinkedList<>();
        if (billingResult.getResponseCode() != 0) {
            Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
        } else {
            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
            if (purchasesList != null) {
                for (Purchase thisPurchase : purchasesList) {
                    for (String thisSku : knownSKUs) {
                        for (String thisPurchaseSku : thisPurchase.getSkus()) {
                            // A purchase holding several known SKUs is added only once; contains
                            // walks the linked list, so the check costs time linear in its length.
                            if (thisPurchaseSku.equals(thisSku) && !consolidatedList.contains(thisPurchase)) {
                                consolidatedList.add(thisPurchase);
                            }
                        }
                    }
                }
            }
        }
        return consolidatedList;
    }

    /**
     * Returns the signed-in Firebase user's ID, or null when no user is signed in; callers use it
     * to build the /users/ path and the transaction record.
     */
    public static String getUid(){
        mAuth = FirebaseAuth.getInstance();
        if(mAuth.getCurrentUser() != null){
            return FirebaseAuth.getInstance().getCurrentUser().getUid();
        }else{
            return null;
        }
    }

    private void initView(){
        // Called on every processPurchaseList run, so the reference is fetched again each time.
        mDatabaseReference = FirebaseDatabase.getInstance("https://app-database.example/").getReference();
    }

    private void initializeLiveData() {
        // Both SKU lists feed the same two maps, so a SKU present in both lists ends up with the
        // entries created for the subscription list.
        addSkuLiveData(knownInappSKUs);
        addSkuLiveData(knownSubscriptionSKUs);
        // Seeds false so that resume's check and getBillingFlowInProcess observers see a value
        // before any flow starts.
        billingFlowInProcess.setValue(false);
    }

    private boolean isSignatureValid(final Purchase purchase) {
        // Passes the raw JSON and signature to Security.verifyPurchase and returns its answer;
        // processPurchaseList and consumeInappPurchase skip purchases for which it is false.
        return Security.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Updates the SKU states from the purchases, then consumes or acknowledges purchased ones
     * and records membership changes.
     *
     * @param purchases A list of purchases, if any, that were found.
     * @param skuList   The SKUs whose state is reset to unpurchased when they are not in the purchases.
     */
    private void processPurchaseList(List<Purchase> purchases, final List<String> skuList) {
        // Must come first: every database write below, and in consumePurchase, uses
        // mDatabaseReference, which only this call sets.
        initView();
        Set<String> updatedSkus = new HashSet<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // SKUs are recorded as updated before the signature check, so a purchase that
                // fails that check still keeps its SKUs out of the reset at the end.
                for (String sku : purchase.getSkus()) {
                    MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
                    if (null == skuStateLiveData) {
                        Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
                    } else {
                        updatedSkus.add(sku);
                    }
                }
                // Copies this purchase's data into the shared fields; the first SKU stands for the
                // whole purchase.
                productid = purchase.getSkus().get(0);
                token =purchase.getPurchaseToken();
                orderid=purchase.getOrderId();
                islemtime = purchase.getPurchaseTime();
                date = String.valueOf(purchase.getPurchaseTime());
                orjiJson= purchase.getOriginalJson();
                signatur=purchase.getSignature();
                String devicesid = Utils.getDeviceId();
                String uid = getUid();
                MyApplication.getInstance().getServer();
                // Purchase state values: 1 purchased, 2 pending, 0 unspecified, matching the cases
                // in setSkuStateFromPurchase.
                int accknowledged = purchase.getPurchaseState();
                // Only purchased entries need a valid signature; pending or unspecified ones still
                // get their state set below and are then left alone.
                if (accknowledged == 1 && !isSignatureValid(purchase)) {
                    Log.e(TAG, "Invalid signature on purchase. Check to make sure your public key is correct.");
                    continue;
                }
                setSkuStateFromPurchase(purchase);
                // 1 = purchased
                if (accknowledged == 1) {
                    // Example: SKUs [a] with a in knownAutoConsumeSKUs gives true. [a, b] with b
                    // not in it logs the mixture error and gives false, so the purchase is
                    // acknowledged instead.
                    boolean autoConsume = false;
                    for (String sku : purchase.getSkus()) {
                        if (knownAutoConsumeSKUs.contains(sku)) {
                            autoConsume = true;
                        } else {
                            if (autoConsume) {
                                Log.e(TAG, "Purchase cannot contain a mixture of consumableand non-consumable items: " + purchase.getSkus().toString());
                                autoConsume = false;
                                break;
                            }
                        }
                    }
                    if (autoConsume) {
                        consumePurchase(purchase);
                    } else {
                        // Acknowledge the purchase if it hasn't already been acknowledged.
                        if (!purchase.isAcknowledged()) {
                            // Reached only for purchases not yet acknowledged;
                            // setSkuStateFromPurchase has already set acknowledged ones to
                            // PURCHASED_AND_ACKNOWLEDGED. The callback runs later and reads the
                            // shared fields as they are at that time.
                            billingClient.acknowledgePurchase(
                                    com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                    billingResult -> {
                                        // Membership is granted only after a successful
                                        // acknowledgement. A failed one leaves the state at
                                        // PURCHASED, and a later refresh finds the purchase
                                        // unacknowledged and runs this again.
                                        if (billingResult.getResponseCode() == 0) {
                                            islem = "YAPILACAK";
                                            // Same order-ID prefix check as in consumePurchase,
                                            // again against the shared orderid field.
                                            if (orderid.startsWith("GPA")) {
                                                for (String sku : purchase.getSkus()) {
                                                    switch (sku) {
                                                        case "garvivan_oneweek":
                                                            // Example: purchase time 1,000,000 gives 1,000,000 +
                                                            // 604,800,000 = 605,800,000. This end time is used
                                                            // only for the formatted text passed to addTrack.
                                                            islemsonucu=islemtime+haftalik;
                                                            Date membershipTime = new Date(islemsonucu);
                                                            // Formats as day.month.year hour:minute in the fixed
                                                            // GMT+3 zone, whatever the device's time zone.
                                                            SimpleDateFormat formatterstatus = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
                                                            formatterstatus.setTimeZone(TimeZone.getTimeZone("GMT+3"));
                                                            String dTime = formatterstatus.format(membershipTime);
                                                            // With no user loaded, nothing is written for this
                                                            // SKU, though its state is still set below.
                                                            if(MyApplication.getInstance().getAppUser() != null) {
                                                                User user = MyApplication.getInstance().getAppUser();
                                                                // An existing subscriber gets seven days added to
                                                                // the stored expiredTime, so the remaining time is
                                                                // kept. Otherwise the seven days count from the
                                                                // purchase time, and the write also sets
                                                                // subscriptions to true.
                                                                if (user.subscriptions) {
                                                                    PreferencesUtils.setAdmobEnable(MyApplication.getInstance(), false);
                                                                    // Example: expiredTime 605,800,000 plus 604,800,000
                                                                    // gives 1,210,600,000.
                                                                    Long baslama = user.expiredTime + haftalik;
                                                                    Map<String, Object> postbaslama = new HashMap<>();
                                                                    postbaslama.put("expiredTime", baslama);
                                                                    postbaslama.put("membership", 1);
                                                                    postbaslama.put("memberStatus", 1);
                                                                    // Writes expiredTime, membership and memberStatus
                                                                    // under the user node. Once the write completes,
                                                                    // addTrack records the transaction and progressStat
                                                                    // is dismissed.
                                                                    mDatabaseReference.child("/users/" + getUid()).updateChildren(postbaslama).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(Task<Void> task) {
                                                                            addTrack(productid, token, orderid, signatur, devicesid, uid, islemtime, islem, dTime, orjiJson);
                                                                            hideProgressDialogStatic();
                                                                        }
                                                                    });
                                                                    // The in-memory user is stored again and
                                                                    // PremiumActivity.membershipkontrol gets the new end
                                                                    // time, both without waiting for the write.
                                                                    MyApplication.getInstance().setUser(user);
                                                                    PremiumActivity.membershipkontrol(baslama);
                                                                } else {
                                                                    Long baslama = islemtime + haftalik;
                                                                    Map<String, Object> post = new HashMap<>();
                                                                    post.put("expiredTime", baslama);
                                                                    post.put("membership", 1);
                                                                    post.put("memberStatus", 1);
                                                                    post.put("subscriptions", true);
                                                                    mDatabaseReference.child("/users/" + getUid()).updateChildren(post).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(Task<Void> task) {
                                                                            addTrack(productid, token, orderid, signatur, devicesid, uid, islemtime, islem, dTime, orjiJson);
                                                                            Log.d(TAG, "processPurchaseList: " + islemtime);
                                                                            hideProgressDialogStatic();
                                                                        }
                                                                    });
                                                                    MyApplication.getInstance().setUser(user);
                                                                   PremiumActivity.membershipkontrol(baslama);
                                                                }
                                                            }
                                                            break;
                                                        case "garvivan_fourweek":
                                                            // Same flow as the seven-day case, with 28 days.
                                                            // This case turns ads off before the subscriber
                                                            // check, and its callbacks don't call
                                                            // hideProgressDialogStatic.
                                                            islemsonucu=islemtime+dorthafta;
                                                            Date membership1 = new Date(islemsonucu);
                                                            SimpleDateFormat formatterstatus2 = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
                                                            formatterstatus2.setTimeZone(TimeZone.getTimeZone("GMT+3"));
                                                            String dTime2 = formatterstatus2.format(membership1);
                                                            if(MyApplication.getInstance().getAppUser() != null) {
                                                                PreferencesUtils.setAdmobEnable(MyApplication.getInstance(), false);
                                                                User user2 = MyApplication.getInstance().getAppUser();
                                                                if (user2.subscriptions) {
                                                                    // Example: expiredTime 605,800,000 plus
                                                                    // 2,419,200,000 gives 3,025,000,000.
                                                                    Long bitis2 = user2.expiredTime + dorthafta;
                                                                    Map<String, Object> postbitis = new HashMap<>();
                                                                    postbitis.put("expiredTime", bitis2);
                                                                    postbitis.put("membership", 1);
                                                                    postbitis.put("memberStatus", 1);
                                                                    mDatabaseReference.child("/users/" + getUid()).updateChildren(postbitis).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(Task<Void> task) {
                                                                            addTrack(productid, token, orderid, signatur, devicesid, uid, islemtime, islem, dTime2, orjiJson);
                                                                        }
                                                                    });
                                                                    PremiumActivity.membershipkontrol(bitis2);
                                                                    MyApplication.getInstance().setUser(user2);
                                                                } else {
                                                                    Long bitis2 = islemtime + dorthafta;
                                                                    Map<String, Object> postbaslama = new HashMap<>();
                                                                    postbaslama.put("expiredTime", bitis2);
                                                                    postbaslama.put("membership", 1);
                                                                    postbaslama.put("memberStatus", 1);
                                                                    postbaslama.put("subscriptions", true);
                                                                    mDatabaseReference.child("/users/" + getUid()).updateChildren(postbaslama).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(Task<Void> task) {
                                                                            addTrack(productid, token, orderid, signatur, devicesid, uid, islemtime, islem, dTime2, orjiJson);
                                                                        }
                                                                    });
                                                                    MyApplication.getInstance().setUser(user2);
                                                                    PremiumActivity.membershipkontrol(bitis2);
                                                                }
                                                            }
                                                            break;
                                                        case "garvivan_threemonth":
                                                            // Same flow with 90 days: purchase time 1,000,000
                                                            // gives 1,000,000 + 7,776,000,000 = 7,777,000,000.
                                                            islemsonucu=islemtime+ucay;
                                                            Date membership = new Date(islemsonucu);
                                                            SimpleDateFormat formatterstatus1 = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
                                                            formatterstatus1.setTimeZone(TimeZone.getTimeZone("GMT+3"));
                                                            String dTime1 = formatterstatus1.format(membership);
                                                            if(MyApplication.getInstance().getAppUser() != null) {
                                                                User user1 = MyApplication.getInstance().getAppUser();
                                                                PreferencesUtils.setAdmobEnable(MyApplication.getInstance(), false);
                                                                if (user1.subscriptions) {
                                                                    Long bitis1 = user1.expiredTime + ucay;
                                                                    Map<String, Object> postbitis = new HashMap<>();
                                                                    postbitis.put("expiredTime", bitis1);
                                                                    postbitis.put("membership", 1);
                                                                    postbitis.put("memberStatus", 1);
                                                                    mDatabaseReference.child("/users/" + getUid()).updateChildren(postbitis).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(Task<Void> task) {
                                                                            addTrack(productid, token, orderid, signatur, devicesid, uid, islemtime, islem, dTime1, orjiJson);
                                                                        }
                                                                    });
                                                                    MyApplication.getInstance().setUser(user1);
                                                                    PremiumActivity.membershipkontrol(bitis1);
                                                                } else {
                                                                    Long bitis1 = islemtime + ucay;
                                                                    Map<String, Object> postbaslama = new HashMap<>();
                                                                    postbaslama.put("expiredTime", bitis1);
                                                                    postbaslama.put("membership", 1);
                                                                    postbaslama.put("memberStatus", 1);
                                                                    postbaslama.put("subscriptions", true);
                                                                    mDatabaseReference.child("/users/" + getUid()).updateChildren(postbaslama).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(Task<Void> task) {
                                                                            addTrack(productid, token, orderid, signatur, devicesid, uid, islemtime, islem, dTime1, orjiJson);
                                                                        }
                                                                    });
                                                                    PremiumActivity.membershipkontrol(bitis1);
                                                                    MyApplication.getInstance().setUser(user1);
                                                                }
                                                            }
                                                            break;
                                                    }//Switch end
                                                    // Runs for every SKU of the purchase once the prefix
                                                    // check has passed, including SKUs that match none
                                                    // of the three cases.
                                                    setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                                                }
                                                // Emits the purchased SKUs to observeNewPurchases
                                                // observers.
                                                newPurchase.setValue(purchase.getSkus());
                                            } else {
                                                Toast.makeText(MyApplication.getInstance(), "Sahte satın alım algılandı.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.");
        }
        // Clear purchase state of anything that didn't come with this purchase list if this is
        // part of a refresh.
        if (skuList != null) {
            // Example: a refresh of in-app SKUs [x, y] that returns only a purchase of x sets y to
            // unpurchased; onPurchasesUpdated passes null, so its partial list clears nothing.
            for (String sku : skuList) {
                if (!updatedSkus.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * Queries the SkuDetails of the known in-app products and subscriptions.
     */
    private void querySkuDetailsAsync() {
        // Empty lists are skipped. Each query reports back through onSkuDetailsResponse, so the
        // two types arrive as separate calls.
        if (null != knownInappSKUs && !knownInappSKUs.isEmpty()) {
            billingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setType("inapp").setSkusList(knownInappSKUs).build(), this);
        }
        if (null != knownSubscriptionSKUs && !knownSubscriptionSKUs.isEmpty()) {
            billingClient.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setType("subs").setSkusList(knownSubscriptionSKUs).build(), this);
        }
    }

    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // Posts the attempt with the current delay, then doubles the delay for the next failure: 1
        // s, 2 s, 4 s, up to 512 s, then 900 s instead of 1,024 s.
        handler.postDelayed(() -> billingClient.startConnection(BillingDataSource.this), reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Emits the SKUs of purchases that went through.
     */
    private final SingleEventLiveData<List<String>> newPurchase = new SingleEventLiveData<>();

    public final LiveData<List<String>> observeNewPurchases() {
        return newPurchase;
    }

    /**
     * Emits the SKUs of purchases that were consumed.
     */
    private final SingleEventLiveData<List<String>> purchaseConsumed = new SingleEventLiveData<>();

    public final LiveData<List<String>> observeConsumedPurchases() {
        return purchaseConsumed;
    }

    /**
     * @param sku product ID that maps to the SKU from Play Developer Console.
     * @return LiveData of the SKU's title.
     */
    public final LiveData<String> getSkuTitle(String sku) {
        // Only SKUs passed to the constructor have an entry in the map; the mapped value follows
        // each details value that onSkuDetailsResponse posts.
        return Transformations.map(skuDetailsLiveDataMap.get(sku), SkuDetails::getTitle);
    }

    /**
     * @param sku product ID that maps to the SKU from Play Developer Console.
     * @return LiveData of the SKU's price.
     */
    public final LiveData<String> getSkuPrice(String sku) {
        return Transformations.map(skuDetailsLiveDataMap.get(sku), SkuDetails::getPrice);
    }

    /**
     * @param sku product ID that maps to the SKU from Play Developer Console.
     * @return LiveData of the SKU's description.
     */
    public final LiveData<String> getSkuDescription(String sku) {
        return Transformations.map(skuDetailsLiveDataMap.get(sku), SkuDetails::getDescription);
    }

    /**
     * Returns whether or not the user has purchased a SKU, i.e. whether its state is
     * purchased and acknowledged.
     *
     * @param sku the product ID to check.
     * @return a LiveData that a caller can inspect to find out if a sku is purchased.
     */
    public LiveData<Boolean> isPurchased(String sku) {
        // PENDING, PURCHASED (not yet acknowledged) and UNPURCHASED all map to false.
        return Transformations.map(skuStateMap.get(sku),
                skuState -> skuState == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
        );
    }

    /**
     * Returns whether or not the user can purchase a SKU, updated whenever its details or
     * state change.
     *
     * @param sku the product ID to check.
     * @return a LiveData that a caller can inspect to find out if a sku can be purchased.
     */
    public LiveData<Boolean> canPurchase(String sku) {
        // A MediatorLiveData only receives source updates while it is observed itself, so the
        // value is computed once right away and again whenever either source changes.
        MediatorLiveData<Boolean> liveCanPurchase = new MediatorLiveData<>();

        LiveData<SkuDetails> skuDetailsLiveData = skuDetailsLiveDataMap.get(sku);
        LiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
        canPurchaseFromSkuDetailsAndPurchaseLiveData(liveCanPurchase, skuDetailsLiveData, skuStateLiveData);

        liveCanPurchase.addSource(skuDetailsLiveData, newDetails -> canPurchaseFromSkuDetailsAndPurchaseLiveData(liveCanPurchase, skuDetailsLiveData, skuStateLiveData));
        liveCanPurchase.addSource(skuStateLiveData, newState -> canPurchaseFromSkuDetailsAndPurchaseLiveData(liveCanPurchase, skuDetailsLiveData, skuStateLiveData));

        return liveCanPurchase;
    }

    /**
     * Shows a progress dialog and launches the billing flow for the SKU.
     *
     * @param activity the activity that hosts the billing flow.
     * @param sku      the product ID to purchase.
     */
    public void launchBillingFlow(Activity activity, String sku, String... oldSku) {
        // The SKU must be one given to the constructor, as the map holds no entry for others.
        final SkuDetails skuDetails = skuDetailsLiveDataMap.get(sku).getValue();
        Log.d("Debug","If start");
        // Shown before the flow starts; onPurchasesUpdated dismisses it when the flow reports
        // back.
        progressStat = new ma.a_2(activity);
        progressStat.a(activity.getResources().getColor(R.color.turu),activity.getResources().getColor(R.color.turu),activity.getResources().getColor(R.color.turu));
        progressStat.show();
        if (null != skuDetails) {
            Log.d("Debug","First if");
            BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
            billingFlowParams.setSkuDetails(skuDetails);
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams.build());
            // Only a 0 response marks a flow as in progress; postValue delivers the true to the
            // main thread later.
            if (billingResult.getResponseCode() == 0) {
                billingFlowInProcess.postValue(true);
            } else {
                Log.e(TAG, "Billing failed: + " + billingResult.getDebugMessage());
            }
        } else {
            Log.e(TAG, "SkuDetails not found for: " + sku);
        }
    }

    public LiveData<Boolean> getBillingFlowInProcess() {
        return billingFlowInProcess;
    }

    /**
     * Handles the result of a billing flow and hides the progress dialog.
     *
     * @param billingResult the result of the purchase event.
     * @param list          the purchases that changed, if any.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Codes as the log texts describe them: 0 OK, 1 user canceled, 7 already owned, 5
        // developer error. Any other code is only logged.
        switch (billingResult.getResponseCode()) {
            case 0:
                if (null != list) {
                    // Passes null as skuList, so SKUs absent from this partial list keep their
                    // state. The early return skips the reset of billingFlowInProcess below.
                    processPurchaseList(list, null);
                    // Dismissed right after processPurchaseList returns, which has only started
                    // the async consume or acknowledge calls.
                    hideProgressDialogStatic();
                    return;
                }
                hideProgressDialogStatic();
                Log.d(TAG, "Null Purchase List Returned from OK response!");
                break;
            case 1:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                hideProgressDialogStatic();
                break;
            case 7:
                hideProgressDialogStatic();
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");

                break;
            case 5:
                hideProgressDialogStatic();
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            default:
                Log.d(TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
        }
        // Reached in every case except an OK result with a non-null list, and lets resume refresh
        // again.
        billingFlowInProcess.postValue(false);
    }
    // Purchases whose consumption is currently in progress.
    private final Set<Purchase> purchaseConsumptionInProcess = new HashSet<>();

    /**
     * High level states of an sku. This is used to decide if a user should see purchase/subscribe
     * buttons and what significant state transitions happen (e.g. if an item gets purchased and
     * needs consumption)
     */
    private enum SkuState {
        /**
         * isPurchased treats only PURCHASED_AND_ACKNOWLEDGED as owned, and canPurchase allows
         * buying only at UNPURCHASED or with no state.
         */
        SKU_STATE_UNPURCHASED, SKU_STATE_PENDING, SKU_STATE_PURCHASED, SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * Sets the state of a known SKU.
     */
    private void setSkuState(String sku, SkuState skuState) {
        MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
        if (null == skuStateLiveData) {
            Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
        } else {
            // postValue lets billing callbacks on any thread set the state; the main thread sees
            // the new value later, not right after this call.
            skuStateLiveData.postValue(skuState);
        }
    }

    /**
     * Sets the state of every SKU in the purchase from the purchase state.
     *
     * @param purchase A {@link com.android.billingclient.api.Purchase} to use as a source of truth to set a sku state.
     */
    private void setSkuStateFromPurchase(Purchase purchase) {
        // An unknown SKU skips just that SKU; the other SKUs in the same purchase still get a
        // state.
        for (String purchaseSku : purchase.getSkus()) {
            MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(purchaseSku);
            if (null == skuStateLiveData) {
                Log.e(TAG, "Unknown SKU " + purchaseSku + ". Check to make sure SKU matches SKUS in the Play developer console.");
                continue;
            }
            // Example: purchased and acknowledged gives PURCHASED_AND_ACKNOWLEDGED, purchased but
            // not acknowledged gives PURCHASED, and pending gives PENDING.
            switch (purchase.getPurchaseState()) {
                // pending
                case 2:
                    skuStateLiveData.postValue(SkuState.SKU_STATE_PENDING);
                    break;
                // unspecified
                case 0:
                    skuStateLiveData.postValue(SkuState.SKU_STATE_UNPURCHASED);
                    break;
                // purchased
                case 1:
                    if (purchase.isAcknowledged()) {
                        skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                    } else {
                        skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED);
                    }
                    break;
                default:
                    Log.e(TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Marks the client unusable so resume stops refreshing, then schedules a reconnect with
        // the current backoff delay.
        billingSetupComplete = false;
        retryBillingServiceConnectionWithExponentialBackoff();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        final int responseCode = billingResult.getResponseCode();
        final String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case 0:
                // A successful setup resets the backoff to 1 s, then loads SKU details and
                // purchases; any other code schedules another attempt.
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                billingSetupComplete = true;
                querySkuDetailsAsync();
                refreshPurchasesAsync();
                break;
            default:
                retryBillingServiceConnectionWithExponentialBackoff();
        }
    }

    /**
     * Queries the in-app and subscription purchases and updates the SKU states from them.
     */
    public void refreshPurchasesAsync() {
        // The two queries run independently, and each passes its own known list, so the reset at
        // the end of processPurchaseList touches only SKUs of that type.
        billingClient.queryPurchasesAsync("inapp", (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != 0) {
                Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
            } else {
                processPurchaseList(purchases, knownInappSKUs);
            }
        });

        billingClient.queryPurchasesAsync("subs", (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != 0) {
                Log.e(TAG, "Problem getting subscriptions: " + billingResult.getDebugMessage());
            } else {
                processPurchaseList(purchases, knownSubscriptionSKUs);
            }
        });
        Log.d(TAG, "Refreshing purchases started.");
    }

    /**
     * Handle any elements that need to be updated every time the activity is resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // getValue can lag behind a postValue made just before it.
        Boolean isBillingInProcess = billingFlowInProcess.getValue();
        // Only refresh purchases if the billing client is ready and if the app isn't already
        // calling for a purchase/refresh.
        if (billingSetupComplete && (isBillingInProcess == null || !isBillingInProcess)) {
            // Example: setup done and billingFlowInProcess false or null leads to a refresh; setup
            // done with a flow in progress, or setup not done, leads to none.
            refreshPurchasesAsync();
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        final int responseCode = billingResult.getResponseCode();
        final String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case 0:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // An OK response with no details only logs; the response time is still stamped
                // below, so no requery happens for four hours.
                if (null == list || list.isEmpty()) {
                    Log.e(TAG, "onSkuDetailsResponse: "+ "Found null or empty SkuDetails. " + "Check to see if the SKUs you requested are correctly published " + "in the Google Play Console.");
                } else {
                    for (SkuDetails details : list) {
                        String sku = details.getSku();
                        MutableLiveData<SkuDetails> skuDetailsLiveData = skuDetailsLiveDataMap.get(sku);
                        if (null != skuDetailsLiveData) {
                            // The posted value also reaches canPurchase and the getSkuTitle,
                            // getSkuPrice and getSkuDescription mappings that watch this LiveData.
                            skuDetailsLiveData.postValue(details);
                        } else {
                            Log.e(TAG, "Unknown sku: " + sku);
                        }
                    }
                }
                break;
            // The listed failure codes are logged as errors, 1 only at info level, and any unknown
            // code through Log.wtf.
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 1:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }

        // A failure sets minus four hours so the next details LiveData to become active requeries
        // at once.
        skuDetailsResponseTime = responseCode == 0 ? SystemClock.elapsedRealtime() : -SKU_DETAILS_REQUERY_TIME;
    }

    /**
     * Stores one transaction entry under /subscriptions with a key generated by push(), building a
     * Subscriptions record from the parameters and the device's display language.
     */
    public void addTrack(String productid, String token, String date, String signatur, String devicesid, String uid, Long islemtime, String islem, String islemsonucu, String orjiJson) {
        String key = mDatabaseReference.child( "/subscriptions/").push().getKey();
        // Language name shown in the default locale, such as "English" on a device set to English.
        String language = Locale.getDefault().getDisplayLanguage();
        Subscriptions newRefund = new Subscriptions(productid, token, date, uid, signatur, devicesid, language ,islemtime, islem, islemsonucu, orjiJson);
        // The completion listener is empty, so the write result is not checked.
        mDatabaseReference.child("/subscriptions/").child(key).setValue(newRefund, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {

            }
        });

    }
    /**
     * Dismisses and clears progressStat; calling it again, or before launchBillingFlow, does
     * nothing because the field is then null.
     */
    public void hideProgressDialogStatic() {
        if (progressStat != null) {
            progressStat.dismiss();
            progressStat = null;
        }
    }
}
