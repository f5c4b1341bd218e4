/*
 * Binds the fragment_game layout by finding its purchase button in the root view, then, once
 * setFragment is called, routes that button's clicks to the given GameFragment's openPurchase.
 */
package databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.GameFragment;

/**
 * Binding of layout fragment_game: its button calls the fragment's openPurchase.
 */
public class FragmentGameBinding extends ViewDataBinding {
    public final Button buttonPurchase;

    protected FragmentGameBinding(View root) {
        super(root);
        buttonPurchase = root.findViewById(R.id.button_purchase);
    }

    public static FragmentGameBinding bind(View root) {
        return new FragmentGameBinding(root);
    }

    public void setFragment(GameFragment fragment) {
        // This is the only click listener this class attaches, so until setFragment runs, clicking
        // the button does nothing here.
        buttonPurchase.setOnClickListener(fragment::openPurchase);
    }
}
