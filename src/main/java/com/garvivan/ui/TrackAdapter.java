/*
 * Fills the tracked-number list from an ArrayList of Track and reuses recycled rows. Each row
 * shows the track's name, phone and status, plus its expiry time as day/month/year on a 24-hour
 * clock when one is set.
 */
package com.garvivan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvivan.models.Track;
import com.garvivan.online.takip.tracker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * List rows of the tracked numbers: name, number, status and expiry.
 */
public class TrackAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Track> tracks;

    public TrackAdapter(Context context, ArrayList<Track> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Track getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_track, parent, false);
        }
        // Reads through getItem, so the position must lie inside the list.
        Track track = getItem(position);
        ((TextView) view.findViewById(R.id.item_track_name)).setText(track.name);
        ((TextView) view.findViewById(R.id.item_track_phone)).setText(track.phone);
        ((TextView) view.findViewById(R.id.item_track_status)).setText(track.status);
        String expiry = "";
        // expiredtime is a boxed Long. A null leaves the expiry text empty, which also clears any
        // text left over from a recycled row.
        if (track.expiredtime != null) {
            // format receives a Long, which SimpleDateFormat accepts as epoch milliseconds; the
            // default locale and time zone apply.
            expiry = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm:ss").format(track.expiredtime);
        }
        ((TextView) view.findViewById(R.id.item_track_expiry)).setText(expiry);
        return view;
    }
}
