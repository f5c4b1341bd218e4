package com.garvivan.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.garvivan.online.takip.tracker.R;

import databinding.FragmentGameBinding;

public class GameFragment extends Fragment {
    private final String tag = GameFragment.class.getSimpleName();
    /**
     * Assigned in onCreateView, so onViewCreated and any later use of binding rely on onCreateView
     * having run first.
     */
    private FragmentGameBinding binding;
    //inflates fragment_game layout and returns its root view

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(tag, "onCreateView");
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_game, container, false);
        //sets the life cycle owner

        binding.setLifecycleOwner(this);
        //returns the root view

        return binding.getRoot();
    }

    //call back function when the button is clicked
    //navigates to the purchase screen
    public void openPurchase(View view) {

        Navigation.findNavController(view).navigate(R.id.makePurchaseFragment2);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //hands this fragment to the binding
        binding.setFragment(this);
        Log.v(tag, "onViewCreated");
    }
}
