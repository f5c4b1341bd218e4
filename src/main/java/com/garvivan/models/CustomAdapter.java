/*
 * Feeds the language spinner. Each row pairs the flag image resource and the name at the same
 * index, and a recycled row is refilled instead of being inflated again.
 */
package com.garvivan.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvivan.online.takip.tracker.R;

import java.util.ArrayList;

/**
 * Rows of the language spinner: a flag and a language name.
 */
public class CustomAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Indexed in parallel with names, so it must be at least as long as names, because getCount
     * follows names while getView reads flags[position].
     */
    private final int[] flags;
    private final ArrayList<String> names;

    public CustomAdapter(Context context, int[] flags, ArrayList<String> names) {
        this.context = context;
        this.flags = flags;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids stay stable only while the order of the list
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        }
        ((ImageView) view.findViewById(R.id.item_language_flag)).setImageResource(flags[position]);
        ((TextView) view.findViewById(R.id.item_language_name)).setText(names.get(position));
        return view;
    }
}
