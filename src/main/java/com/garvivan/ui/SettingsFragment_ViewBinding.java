/*
 * Assigns SettingsFragment's two fields by finding each required id in the source view as the
 * expected type; unbind leaves them set.
 */
package com.garvivan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garvivan.online.takip.tracker.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    target.liPassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.li_password, "field 'liPassword'", LinearLayout.class);
    target.textEmail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_email, "field 'textEmail'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
