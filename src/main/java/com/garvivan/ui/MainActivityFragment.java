/*
 * A fragment that inflates activity_ui_main without attaching it to the container, since the
 * caller attaches the returned view. Its @BindView fields are filled only when
 * MainActivityFragment_ViewBinding runs; nothing here starts that binding.
 */
package com.garvivan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.garvivan.online.takip.tracker.R;
import com.garvivan.utils.Utils;

public class MainActivityFragment extends Fragment {
    @BindView(R.id.fab)
    LinearLayout fab;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.image_noresult)
    ImageView imageNoresult;
    @BindView(R.id.imageView2)
    ImageView imageViewAdd;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public MainActivityFragment() {
        Utils.getDeviceId();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_ui_main, container, false);
    }
}
