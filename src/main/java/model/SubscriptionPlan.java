package model;

import com.garvivan.TrivialDriveRepository;

/**
 * The plans on the purchase screen and their SKUs: three subscriptions and the extra number.
 */
public enum SubscriptionPlan {
    WEEK_1(TrivialDriveRepository.SKU_SUB_1),
    WEEKS_4(TrivialDriveRepository.SKU_SUB_2),
    MONTH_3(TrivialDriveRepository.SKU_SUB_3),
    EXTRA_NUMBER(TrivialDriveRepository.SKU_GAS);

    private final String sku;

    SubscriptionPlan(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
