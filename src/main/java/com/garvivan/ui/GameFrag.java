/*
 * Fragment whose view comes from a data-binding layout: onCreateView inflates the binding and ties
 * it to the fragment's lifecycle, and only in onViewCreated does the fragment hand itself to the
 * binding for its layout expressions.
 */
package com.garvivan.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import bindings.GameFragBinding;

public class GameFrag extends Fragment {
   private final String logTag = "GameFrag";

   private GameFragBinding binding;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.v(logTag, "onCreateView");
      // attachToParent is false because the fragment manager adds the returned root to the
      // container itself.
      binding = DataBindingUtil.inflate(inflater, 2131492955, container, false);
      binding.setLifecycleOwner(this);

      return binding.getRoot();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      binding.setFragment(this);
      Log.v(logTag, "onViewCreated");
   }
}
