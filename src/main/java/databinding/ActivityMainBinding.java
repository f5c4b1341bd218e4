package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.garvivan.online.takip.tracker.R;

/**
 * Binding of layout activity_main (PremiumActivity): its root view, on which messages are shown.
 */
public class ActivityMainBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;

    protected ActivityMainBinding(View root) {
        super(root);
        rootLayout = root.findViewById(R.id.rootLayout);
    }

    public static ActivityMainBinding bind(View root) {
        return new ActivityMainBinding(root);
    }
}
