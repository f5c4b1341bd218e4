package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for androidx data binding's ViewDataBinding (its runtime is not served): the base of the
 * project's binding classes, holding the bound layout's root view and the lifecycle owner.
 */
public abstract class ViewDataBinding {

    private final View root;
    protected LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
