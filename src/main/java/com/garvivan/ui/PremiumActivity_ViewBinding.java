/*
 * Assigns PremiumActivity's faba field from the root view; the lookup throws if the id is missing
 * or not a LinearLayout, and unbind does nothing.
 */
package com.garvivan.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.garvivan.online.takip.tracker.R;

import butterknife.internal.Utils;

public class PremiumActivity_ViewBinding implements Unbinder {

    public PremiumActivity_ViewBinding(PremiumActivity premiumActivity, View view) {
        premiumActivity.faba = Utils.findRequiredViewAsType(view, R.id.faba, "field 'faba'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }

}
