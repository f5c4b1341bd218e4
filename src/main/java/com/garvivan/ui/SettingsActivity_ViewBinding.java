package com.garvivan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garvivan.online.takip.tracker.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    target.liPassword = a2.a_2.c(source, R.id.li_password, "field 'liPassword'", Switch.class);
    target.liUUID = a2.a_2.c(source, R.id.li_email, "field 'liUUID'", LinearLayout.class);
    target.textEmail = a2.a_2.c(source, R.id.text_email, "field 'textEmail'", TextView.class);
  }
}
