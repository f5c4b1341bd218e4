/*
 * Holds the purchase screen's state: the selected and pending subscription plans, the text for the
 * selected plan, and a one-shot purchase result event. Price, availability and purchase queries
 * are passed on to TrivialDriveRepository. The UI calls selectPlan or setPendingPlan, then
 * submitSelectedPlan or submitPendingPlan, which read the plan back and post an Event carrying its
 * SKU string to purchaseResult. Billing itself starts only through purchaseSku. The nested factory
 * supplies the Application and repository this ViewModel needs.
 */
package com.garvivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.garvivan.online.takip.tracker.R;

import model.Event;
import model.SubscriptionPlan;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewModel used to communicate between UI and the data layer.
 */
public class MakePurchaseViewModel extends AndroidViewModel {
    /**
     * Set with postValue, so a new plan becomes visible to getValue only after the main thread
     * processes the post.
     */
    public MutableLiveData<SubscriptionPlan> selectedPlan = new MutableLiveData<>();
    public MutableLiveData<SubscriptionPlan> pendingPlan = new MutableLiveData<>();
    public MutableLiveData<String> selectedPlanText = new MutableLiveData<>();
    private HashMap <SubscriptionPlan,String> planTexts = new HashMap<>();
    /**
     * Shared by all instances and filled once when the class loads; every one of the five SKU
     * constants maps to the same launcher drawable.
     */
    private static final Map<String, Integer> skuIconMap = new HashMap<>();
    static {
        Integer dr =  R.drawable.ic_launcher;
        skuIconMap.put(TrivialDriveRepository.SKU_GAS, dr);
        skuIconMap.put(TrivialDriveRepository.SKU_PREMIUM, dr);
        skuIconMap.put(TrivialDriveRepository.SKU_SUB_1, dr);
        skuIconMap.put(TrivialDriveRepository.SKU_SUB_2, dr);
        skuIconMap.put(TrivialDriveRepository.SKU_SUB_3, dr);

    }
    private MutableLiveData<Event> purchaseResult = new MutableLiveData<>();

    private final TrivialDriveRepository repository;

    public MakePurchaseViewModel(Application application, TrivialDriveRepository repository) {
        super(application);
        this.repository = repository;
        // Only these three plans get text; selectPlan falls back to an empty string for any other
        // plan.
        this.planTexts.put(SubscriptionPlan.WEEK_1,application.getString(R.string.oneweektext));
        this.planTexts.put(SubscriptionPlan.WEEKS_4,application.getString(R.string.fourweektext));
        this.planTexts.put(SubscriptionPlan.MONTH_3,application.getString(R.string.theretext));
    }

    public void purchaseSku(Activity activity, String skuId) {
        repository.buySku(activity, skuId);
    }

    public LiveData<Boolean> canPurchase(SubscriptionPlan sku) {
        return repository.canPurchase(sku.getSku());
    }

    public LiveData<Boolean> getBillingFlowInProcess() {
        return repository.getBillingFlowInProcess();
    }

    public SkuDetails getSkuDetails(String skuId) {
        return new SkuDetails(skuId, repository);
    }

    /**
     * Builds a fresh SkuDetails on each call, which also fetches the title and description, and
     * returns only its price LiveData.
     */
    public LiveData<String> getSkuPrice(SubscriptionPlan sku) {
        String skuStr = sku.getSku();
        SkuDetails skuDetails = getSkuDetails(skuStr);
        return skuDetails.price;
    }

    public LiveData<Boolean> isPurchased(String skuId) {
        return repository.isPurchased(skuId);
    }



    /**
     * Requires pendingPlan to hold a value that has already been dispatched. Because
     * setPendingPlan uses postValue, calling this right afterwards on the main thread still reads
     * the previous plan, or null, which throws.
     */
    public void submitPendingPlan() {
        purchaseResult.postValue(new Event<>(pendingPlan.getValue().getSku()));
    }

    public void submitSelectedPlan() {
        purchaseResult.postValue(new Event<>(selectedPlan.getValue().getSku()));
    }

    public LiveData<Event> getPurchaseResult() { return purchaseResult; }

    public void setPendingPlan(SubscriptionPlan sku) {
        pendingPlan.postValue(sku);
    }

    /**
     * Posts both the plan and its text. For example, MONTH_3 yields the theretext string, while a
     * plan with no entry in planTexts yields an empty string.
     */
    public void selectPlan(SubscriptionPlan sku) {
        selectedPlan.postValue(sku);
        if (this.planTexts.containsKey(sku))
            selectedPlanText.postValue(this.planTexts.get(sku));
        else
            selectedPlanText.postValue("");
    }

    public static class MakePurchaseViewModelFactory implements ViewModelProvider.Factory {
        @SuppressLint("StaticFieldLeak")
        private final Application application;
        private final TrivialDriveRepository repository;

        public MakePurchaseViewModelFactory(Application application, TrivialDriveRepository repository) {
            this.application = application;
            this.repository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            if (modelClass.isAssignableFrom(MakePurchaseViewModel.class)) {
                return (T) new MakePurchaseViewModel(application, repository);
            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }

    public static class SkuDetails {
        public final String sku;
        public final LiveData<String> title;
        public final LiveData<String> description;
        public final LiveData<String> price;
        public final @DrawableRes int iconRes;

        SkuDetails(String sku, TrivialDriveRepository repository) {
            this.sku = sku;
            this.title = repository.getSkuTitle(sku);
            this.description = repository.getSkuDescription(sku);
            this.price = repository.getSkuPrice(sku);
            // Unboxes the map entry, so an SKU absent from skuIconMap throws NullPointerException
            // here.
            this.iconRes = skuIconMap.get(sku);
        }
    }
}
