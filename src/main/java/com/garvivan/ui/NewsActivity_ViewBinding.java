/*
 * Assigns NewsActivity's recyclerView field from the root view; the required lookup throws if the
 * id is missing or the view is not a RecyclerView. unbind leaves the field set.
 */
package com.garvivan.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garvivan.online.takip.tracker.R;

import butterknife.internal.Utils;

public class NewsActivity_ViewBinding implements Unbinder {

    public NewsActivity_ViewBinding(NewsActivity newsActivity, View view) {
        newsActivity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }

}
