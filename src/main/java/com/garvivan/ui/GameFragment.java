package com.garvivan.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.f_2;
import androidx.fragment.app.Fragment;
import androidx.navigation.q_2;

import com.garvivan.online.takip.tracker.R;

import databinding.FragmentGameBinding;

public class GameFragment extends Fragment {
    private final String tag = GameFragment.class.getSimpleName();
    /**
     * Assigned in M0, so h1 and any later use of binding rely on M0 having run first.
     */
    private FragmentGameBinding binding;
    //inflates fragment_game layout and returns its root view

    @Override
    public View M0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(tag, "onCreateView");
        binding = (FragmentGameBinding) f_2.e(inflater, R.layout.fragment_game, container, false);
        //sets the life cycle owner

        binding.C(this);
        //returns the root view

        return binding.p();
    }

    //call back function when the button is clicked
    //navigates to the purchase screen
    public void openPurchase(View view) {

        q_2.a(view).k(R.id.makePurchaseFragment2);

    }

    @Override
    public void h1(View view, Bundle savedInstanceState) {
        super.h1(view, savedInstanceState);
        //hands this fragment to the binding
        binding.H(this);
        Log.v(tag, "onViewCreated");
    }
}
