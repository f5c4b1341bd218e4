/*
 * Shows OnlinePeriod records in rows built from the item_period layout. Each row is filled with
 * the date, the available and unavailable times, and a duration text.
 */
package com.garvivan.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvivan.models.OnlinePeriod;
import com.garvivan.online.takip.tracker.R;

import java.util.List;

/**
 * Adapteris, rodantis prisijungimo periodų sąrašą.
 *
 */

public class TrackListAdapter extends BaseListAdapter<TrackListAdapter.ViewHolder, OnlinePeriod> {

    private final Context mContext;

    public TrackListAdapter(Context context, List<OnlinePeriod> data) {
        super(context, data, R.layout.item_period);
        mContext = context;
    }

    @Override
    public TrackListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateView(parent);
        return new TrackListAdapter.ViewHolder(getContext(), itemView);
    }

    @Override
    public void onBindViewHolder(TrackListAdapter.ViewHolder holder, int position) {
        OnlinePeriod onlinePeriod = getData(position);
        // When no period comes back, the holder's views keep whatever text they were last bound
        // with.
        if (onlinePeriod != null) {
            holder.availableTimeView.setText(onlinePeriod.getAvailableTime());
            holder.unavailableTimeView.setText(onlinePeriod.getUnavailableTime());
            holder.dateView.setText(onlinePeriod.getAvailableDate());
            // The English units in the duration message are swapped for Turkish words with regex
            // replaceAll, and "and" is removed wherever it appears. For example, "1 hours and 30
            // minutes" becomes "1 saat  30 dakika", with a double space.
            String message = onlinePeriod.getDuration().getMessage();
            message = message.replaceAll("seconds", "saniye");
            message = message.replaceAll("minutes", "dakika");
            message = message.replaceAll("hours", "saat");
            message = message.replaceAll("and", "");
            holder.durationView.setText(message);
        }
    }

    class ViewHolder extends BaseListAdapter.ViewHolder {
        public TextView unavailableTimeView;
        public TextView availableTimeView;
        public TextView durationView;
        public TextView dateView;

        /**
         * The four TextView ids must exist in the item_period layout, since findViewById returns
         * null for a missing id.
         */
        ViewHolder(Context context, View itemView) {
            super(context, itemView);
            unavailableTimeView = itemView.findViewById(R.id.period_unavailable_time);
            availableTimeView = itemView.findViewById(R.id.period_available_time);
            durationView = itemView.findViewById(R.id.period_duration);
            dateView = itemView.findViewById(R.id.period_date);
        }
    }
}
