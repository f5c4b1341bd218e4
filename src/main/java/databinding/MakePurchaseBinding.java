/*
 * Binds the make_purchase layout: the constructor finds the plan container, the selected-plan text
 * and the buy button. setViewModel fills the container with one button per SubscriptionPlan and
 * ties every view to the view model's LiveData. inflate never lets the inflater attach the view
 * itself; it adds the root to the parent only when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.garvivan.MakePurchaseViewModel;
import com.garvivan.online.takip.tracker.R;

import model.SubscriptionPlan;

/**
 * Binding of layout make_purchase: a button per plan showing its price, the selected plan's text,
 * and a buy button that submits the selected plan.
 */
public class MakePurchaseBinding extends ViewDataBinding {
    public final LinearLayout plans;
    public final TextView selectedPlanText;
    public final Button buttonBuy;

    protected MakePurchaseBinding(View root) {
        super(root);
        plans = root.findViewById(R.id.plans);
        selectedPlanText = root.findViewById(R.id.selected_plan_text);
        buttonBuy = root.findViewById(R.id.button_buy);
    }

    public static MakePurchaseBinding bind(View root) {
        return new MakePurchaseBinding(root);
    }

    public static MakePurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the returned view is the layout root, which bind
        // needs, not the parent; the addView below does the attaching.
        View root = inflater.inflate(R.layout.make_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Needs the lifecycle owner set first: the views follow the view model's LiveData with it. */
    public void setViewModel(MakePurchaseViewModel viewModel) {
        // Cleared first so that calling setViewModel again does not stack a second set of plan
        // buttons.
        plans.removeAllViews();
        for (SubscriptionPlan plan : SubscriptionPlan.values()) {
            Button button = new Button(getRoot().getContext());
            // Shows the bare SKU until the price LiveData emits; the observer below then replaces
            // it with the SKU, two spaces and the price.
            button.setText(plan.getSku());
            button.setOnClickListener(v -> viewModel.selectPlan(plan));
            viewModel.getSkuPrice(plan).observe(lifecycleOwner, price -> button.setText(plan.getSku() + "  " + price));
            plans.addView(button);
        }
        viewModel.selectedPlanText.observe(lifecycleOwner, selectedPlanText::setText);
        // Sets the enabled state from the current value at once, so buy is off while no plan is
        // selected even before the observer delivers.
        buttonBuy.setEnabled(viewModel.selectedPlan.getValue() != null);
        viewModel.selectedPlan.observe(lifecycleOwner, plan -> buttonBuy.setEnabled(plan != null));
        // Submits whatever the view model holds as selected; the button is enabled only when that
        // is non-null.
        buttonBuy.setOnClickListener(v -> viewModel.submitSelectedPlan());
    }
}
