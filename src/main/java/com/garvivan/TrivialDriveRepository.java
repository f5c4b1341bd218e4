/*
 * Sits between the UI and BillingDataSource. It passes through SKU titles, descriptions, prices,
 * purchase state and billing-flow status, and chooses which billing call a purchase uses. Its
 * constructor wires a combined message stream: messages posted by sendMessage are forwarded, and
 * new purchases reported by the data source open the subfinish screen. MyApplication passes the
 * SKU arrays declared here into BillingDataSource.getInstance before it constructs this repository
 * around the result.
 */
package com.garvivan;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garvivan.billing.BillingDataSource;
import com.garvivan.ui.SingleEventLiveData;
import com.garvivan.ui.subfinish;

import java.util.List;

/*
Repository module for handling data operations. It uses BillingDataSource as its data source.

Consolidates purchase data surfaced in the UI.
 */
public class TrivialDriveRepository extends Activity
{
    static final String TAG = "examplecorp:" +
            TrivialDriveRepository.class.getSimpleName();

    /**
     * SKU_GAS is a compile-time constant, so referring to it above its declaration still yields
     * its string rather than null.
     */
    static final String[] INAPP_SKUS = {TrivialDriveRepository.SKU_GAS};
    static final String[] SUBSCRIPTION_SKUS =
            {TrivialDriveRepository.SKU_SUB_1, TrivialDriveRepository.SKU_SUB_2, TrivialDriveRepository.SKU_SUB_3};
    /**
     * The gas SKU appears both as an in-app product and as an auto-consumed one.
     */
    static final String[] AUTO_CONSUME_SKUS = {TrivialDriveRepository.SKU_GAS};

    final BillingDataSource billingDataSource;

    public final static String SKU_GAS = "garvivan_addnumber";

    public final static String SKU_PREMIUM = "premium";

    public final static String SKU_SUB_1 =  "garvivan_oneweek";
    public final static String SKU_SUB_2 = "garvivan_fourweek";
    public final static String SKU_SUB_3 = "garvivan_threemonth";

    /**
     * Combined stream returned by getMessages; it only re-emits values from gameMessages, since
     * the purchase source's observer never sets a value on it.
     */
    final SingleEventLiveData<Integer> allMessages = new SingleEventLiveData<Integer>();

    /* [messages] contains one-off events or messages from the repository to the UI. */
    final SingleEventLiveData<Integer> gameMessages;



    public TrivialDriveRepository(BillingDataSource billingDataSource) {
        // The data source must be assigned before setupMessagesSingleMediatorLiveEvent runs,
        // because that method calls observeNewPurchases on it, and gameMessages must exist before
        // it is added as a source.
        this.billingDataSource = billingDataSource;
        this.gameMessages = new SingleEventLiveData<Integer>();
        setupMessagesSingleMediatorLiveEvent();
        initView();
    }

    /**
     * Forwards game messages to [allMessages] and opens the subscription finished screen
     * for every newly purchased SKU.
     */
    void setupMessagesSingleMediatorLiveEvent() {
        final LiveData<List<String>> newPurchaseLiveData = billingDataSource.observeNewPurchases();
        allMessages.addSource(gameMessages, new Observer<Integer>() {
            @Override
            public void onChanged(Integer t) {
                allMessages.setValue(t);
            }
        });
        allMessages.addSource(newPurchaseLiveData, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                // Each of the four SKUs in INAPP_SKUS and SUBSCRIPTION_SKUS opens subfinish. Any
                // other SKU, such as SKU_PREMIUM, leaves intent null and is skipped, and an empty
                // list does nothing.
                for (String s:strings){
                    Intent intent = null;
                    switch (s) {
                        case TrivialDriveRepository.SKU_GAS:
                            intent = new Intent(MyApplication.getInstance(), subfinish.class);
                            break;
                        case TrivialDriveRepository.SKU_SUB_1:
                            intent = new Intent(MyApplication.getInstance(), subfinish.class);
                            break;
                        case TrivialDriveRepository.SKU_SUB_2:
                            intent = new Intent(MyApplication.getInstance(), subfinish.class);
                            break;
                        case TrivialDriveRepository.SKU_SUB_3:
                            intent = new Intent(MyApplication.getInstance(), subfinish.class);
                            break;
                    }
                    if (intent != null) {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the Application context rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);
                        finish();
                    }

                }

            }
        });
    }

    /**
     * Copies the source's current value into result only once it is non-null, so result stays
     * unset until the data source reports whether the SKU can be bought.
     */
    private void combineGasAndCanPurchaseData(
            MediatorLiveData<Boolean> result, LiveData<Boolean> canPurchaseLiveData) {

        if (canPurchaseLiveData.getValue() == null) {
            return;
        }

        result.setValue(canPurchaseLiveData.getValue());
    }


    public final LiveData<Integer> getMessages() {
        return allMessages;
    }
    /**
     * Uses postValue, so it may be called from a background thread.
     */
    public final void sendMessage(int resId) {
        gameMessages.postValue(resId);
    }

    public final LiveData<String> getSkuTitle(String skuId) {
        return billingDataSource.getSkuTitle(skuId);
    }

    public final LiveData<String> getSkuDescription(String skuId) {
        return billingDataSource.getSkuDescription(skuId);
    }

    public final LiveData<String> getSkuPrice(String skuId) {
        return billingDataSource.getSkuPrice(skuId);
    }


    public LiveData<Boolean> canPurchase(String skuId) {
        switch (skuId) {
            case SKU_GAS:
                // For the gas SKU, each call creates a new mediator that mirrors the data source's
                // value through combineGasAndCanPurchaseData; every other SKU gets the data
                // source's LiveData directly.
                MediatorLiveData canPurchaseGas = new MediatorLiveData<Boolean>();
                LiveData canPurchaseGasDS = billingDataSource.canPurchase(skuId);
                canPurchaseGas.addSource(canPurchaseGasDS, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean t) {
                        combineGasAndCanPurchaseData(canPurchaseGas, canPurchaseGasDS);
                    }
                });
                return canPurchaseGas;
            default:
                return billingDataSource.canPurchase(skuId);
        }
    }
    public LiveData<Boolean> isPurchased(String skuId) {
        return billingDataSource.isPurchased(skuId);
    }

    public final LiveData<Boolean> getBillingFlowInProcess() {
        return billingDataSource.getBillingFlowInProcess();
    }

    // Creates a billing flow and sends the user to complete the transaction.

    public void buySku(Activity activity, String skuId) {
        // Subscription SKUs are paired with a second SKU for the billing flow: SUB_1 with SUB_2,
        // SUB_2 with SUB_1, and SUB_3 with SUB_2. For example, buying garvivan_threemonth passes
        // garvivan_fourweek.
        String oldSkuId = null;
        switch (skuId)
        {
            case SKU_SUB_1:
                oldSkuId = SKU_SUB_2;
                break;
            case SKU_SUB_2:
                oldSkuId = SKU_SUB_1;
                break;
            case SKU_SUB_3:
                oldSkuId = SKU_SUB_2;
                break;
        }
        // SKUs with no pairing, such as the gas and premium SKUs, use the single-SKU billing call.
        if (oldSkuId != null)
            billingDataSource.launchBillingFlow(activity, skuId, oldSkuId);
        else
            billingDataSource.launchBillingFlow(activity, skuId);

    }

    public final void debugConsumePremium() {
        billingDataSource.consumeInappPurchase(SKU_PREMIUM);
    }
    // Communicates that we should refresh the purchase list.

    public final void refreshPurchases() {
        billingDataSource.refreshPurchasesAsync();
    }

    // Gets the [LifecycleObserver] which can be registered to observe lifecycle events.

    public final LifecycleObserver getBillingLifecycleObserver() {
        return billingDataSource;
    }

    private static DatabaseReference mDatabaseReference;
    private void initView()
    {
        // The reference is kept in a static field, so each new repository replaces the one set by
        // the previous instance.
        mDatabaseReference = FirebaseDatabase.getInstance("https://app-default-rtdb.example/").getReference();
    }
}
