/*
 * Fills the three bound fields of SettingsActivity by looking up each id in the source view and
 * checking its type; ButterKnife throws when a required view is missing. unbind does nothing, so
 * the fields keep their references.
 */
package com.garvivan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garvivan.online.takip.tracker.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    target.liPassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.li_password, "field 'liPassword'", Switch.class);
    target.liUUID = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.li_email, "field 'liUUID'", LinearLayout.class);
    target.textEmail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_email, "field 'textEmail'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
