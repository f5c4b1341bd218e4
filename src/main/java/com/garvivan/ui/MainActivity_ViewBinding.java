/*
 * Fills MainActivity's bound fields, including the navigation view, from the source view by id and
 * type. findRequiredViewAsType throws when any view is absent or of another type, quoting the
 * field description, so every one of these ids must exist in the bound layout. unbind leaves the
 * fields set.
 */
package com.garvivan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.garvivan.online.takip.tracker.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View source) {
        target.imageNoresult = Utils.findRequiredViewAsType(source, R.id.image_noresult, "field 'imageNoresult'", ImageView.class);


        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", LinearLayout.class);

        target.imageViewAdd = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageViewAdd'", ImageView.class);

    }

    @Override
    public void unbind() {
    }
}
