/*
 * Fills MainActivityFragment's four bound fields by looking up each id in the source view and
 * casting it. findRequiredViewAsType throws if a view is missing or of the wrong type, naming the
 * quoted field in its message. unbind is empty, so the references stay set after unbinding.
 */
package com.garvivan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivan.online.takip.tracker.R;

public class MainActivityFragment_ViewBinding implements Unbinder {
  public MainActivityFragment_ViewBinding(MainActivityFragment target, View source) {
    target.imageNoresult = Utils.findRequiredViewAsType(source, R.id.image_noresult, "field 'imageNoresult'", ImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", LinearLayout.class);
    target.imageViewAdd = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageViewAdd'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
