/*
 * Shows a list of news entries streamed from Firebase Realtime Database. loadNews reads the "news"
 * node when the stored language is "tr" and "newsglobal" otherwise, sets a reversed linear layout,
 * and creates NewsAdapter. The adapter registers a child listener on that query in its constructor
 * and appends each delivered child to its lists. onDestroy detaches the same listener from the
 * same query, so query and adapter must both have been set during onCreate.
 */
package com.garvivan.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.garvivan.models.OnlineNews;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.PreferencesUtils;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {

    /**
     * Kept together with query so onDestroy can remove the adapter's listener from the query it
     * was added to.
     */
    private NewsAdapter adapter;
    public LinearLayoutManager layoutManager;
    private Query query;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Caches the date, title and content text views of one item_news row.
     */
    private static class NewsViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;
        public TextView dateView;
        public View itemView;
        public TextView titleView;

        public NewsViewHolder(View view) {
            super(view);
            this.dateView = view.findViewById(R.id.text_date);
            this.titleView = view.findViewById(R.id.text_title);
            this.contentView = view.findViewById(R.id.text_content);
            this.itemView = view;
        }
    }

    /**
     * Owns the Firebase child listener and keeps items and keys as parallel lists, so index i in
     * both refers to the same database child.
     */
    private static class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {
        private ChildEventListener listener;
        private Context context;
        private List<OnlineNews> items = new ArrayList<>();
        private List<String> keys = new ArrayList<>();

        public NewsAdapter(Context context, Query query) {
            this.context = context;
            this.listener = new ChildEventListener() {
                public void onCancelled(DatabaseError databaseError) {
                }

                public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                }

                // Appends each delivered news entry and its key to the list.
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    OnlineNews news = dataSnapshot.getValue(OnlineNews.class);
                    NewsAdapter.this.keys.add(dataSnapshot.getKey());
                    NewsAdapter.this.items.add(news);
                    // The new entry is always the last position; after three children the list has
                    // size 3 and position 2 is announced.
                    NewsAdapter.this.notifyItemInserted(NewsAdapter.this.items.size() - 1);
                }

                public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                }

                public void onChildRemoved(DataSnapshot dataSnapshot) {
                }
            };
            // Listening starts as soon as the adapter is built; Firebase first replays
            // onChildAdded for every existing child, then reports new ones.
            query.addChildEventListener(this.listener);
        }

        public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without attaching, because RecyclerView adds the row view itself.
            return new NewsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_news, viewGroup, false));
        }

        public void onBindViewHolder(NewsViewHolder newsViewHolder, int position) {
            OnlineNews onlineNews = this.items.get(position);
            newsViewHolder.titleView.setText(onlineNews.title);
            newsViewHolder.contentView.setText(onlineNews.content);
            // Date and time are shown in one view, joined by a single space.
            newsViewHolder.dateView.setText(onlineNews.date + " " + onlineNews.time);
        }

        public int getItemCount() {
            return this.items.size();
        }
    }

    private void initExtras() {
    }

    private void initView() {
        // The action bar title is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupActionBar(getString(R.string.news_activity_page_news_title), true);
        }
        loadNews();
        initExtras();
    }

    private void loadNews() {
        Log.d("TAG", "initListView: ");
        if (PreferencesUtils.getLanguage(mContext).equals("tr")) {
            query = FirebaseDatabase.getInstance("https://tracker-app-default-rtdb.example/").getReference().child("news");
        } else {
            query = FirebaseDatabase.getInstance("https://tracker-app-default-rtdb.example/").getReference().child("newsglobal");
        }

        this.layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws the highest position first, so the most recently appended entry
        // leads the list, and stacking from the end keeps the list pinned to that side.
        this.layoutManager.setReverseLayout(true);
        this.layoutManager.setStackFromEnd(true);
        this.layoutManager.scrollToPositionWithOffset(0, 0);
        recyclerView.setLayoutManager(this.layoutManager);

        // Building the adapter subscribes to the query at once, so the layout manager is set
        // before data arrives.
        adapter = new NewsAdapter(this, query);
        recyclerView.setAdapter(adapter);


    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ui_news);
        // Must follow setContentView and precede initView, because loadNews uses the bound
        // recyclerView.
        ButterKnife.bind(this);
        initView();
        Log.d("TAG", "onCreate: " + PreferencesUtils.getLanguage(mContext));
    }

    protected void onDestroy() {
        // Removed before super.onDestroy so the adapter stops receiving children once the activity
        // is gone.
        query.removeEventListener(adapter.listener);
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

}
