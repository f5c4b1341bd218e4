package com.garvivan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivan.models.Info;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.PreferencesUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows a title and text read once from the info entry. A "tr" language setting reads
 * "information"; any other reads "informationglobal".
 */
public class AskActivity extends BaseActivity {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_content)
    TextView textContent;

    private com.google.firebase.database.DatabaseReference infoReference;

    private void prepareView() {

    }

    private void initView() {
        prepareView();

        showProgressDialog();

        if (PreferencesUtils.getLanguage(mContext).equals("tr")) {
            infoReference = com.google.firebase.database.FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").getReference().child("information").child("info");
        } else {
            infoReference = com.google.firebase.database.FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").getReference().child("informationglobal").child("info");
        }
        // Both callbacks hide the progress dialog, so it closes on failure as well as on data.
        infoReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                hideProgressDialog();
            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Title and content stay as they are when the entry is missing or maps to null.
                if (dataSnapshot.exists()) {
                    Info info = dataSnapshot.getValue(Info.class);
                    if (info != null) {
                        textTitle.setText(info.title);
                        textContent.setText(info.content);
                    }
                }
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_ask);
        ButterKnife.bind(this);
        setupActionBar(getString(R.string.ask_activity_page_how_to_use_title), true);
        initView();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
