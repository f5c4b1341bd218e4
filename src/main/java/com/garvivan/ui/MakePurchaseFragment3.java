/*
 * Fragment that shows a purchase screen and starts purchases when its view model signals one.
 * onCreateView builds the binding and a fragment-scoped view model from the app's shared
 * repository. onViewCreated then observes the view model's purchase event, and handleResult turns
 * an event's content into the product string handed to makePurchase.
 */
package com.garvivan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvivan.MakePurchaseViewModel;
import com.garvivan.MyApplication;

import bindings.MakePurchaseFragment3Binding;
import model.Event;

public class MakePurchaseFragment3 extends Fragment {

    private MakePurchaseFragment3Binding binding;
    private MakePurchaseViewModel viewModel;

    // Starts a purchase for the value carried by the event, if it has one
    public static void handleResult(MakePurchaseFragment3 fragment, Event pendingResult) {
        Object value = pendingResult.getContent();
        // Null content ends here and no purchase starts. Otherwise toString() of the content
        // becomes the product id, so a String value is passed unchanged.
        if (value != null) {
            String product = value.toString();
            fragment.viewModel.makePurchase(fragment.getActivity(), product);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MakePurchaseFragment3Binding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        // The provider is scoped to this fragment, so the view model built by the factory survives
        // configuration changes. viewModel must be set here, before onViewCreated and handleResult
        // use it.
        viewModel
                = new ViewModelProvider(
                        this,
                        new MakePurchaseViewModel.MakePurchaseViewModelFactory(
                                requireActivity().getApplication(),
                                ((MyApplication) getActivity().getApplication()).appContainer.repository))
                .get(MakePurchaseViewModel.class);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, even
        // while the fragment itself lives on.
        viewModel.getPurchaseEvent().observe(getViewLifecycleOwner(), new androidx.core.app.g_2(this));
    }
}
