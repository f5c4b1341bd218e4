/*
 * Shows the same settings layout that SettingsActivity uses, as a fragment. Two of its views are
 * declared as ButterKnife binding targets.
 */
package com.garvivan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.garvivan.online.takip.tracker.R;

public class SettingsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager attaches the returned view to
        // the container itself.
        return inflater.inflate(R.layout.activity_ui_settings, container, false);
    }

    @BindView(R.id.li_password)
    LinearLayout liPassword;
    @BindView(R.id.text_email)
    TextView textEmail;

}
