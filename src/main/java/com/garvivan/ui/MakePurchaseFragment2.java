/*
 * Inflates the purchase layout, builds a MakePurchaseViewModel from the application and the app
 * container's repository, and binds it to the layout. Once the view exists, it observes the view
 * model's purchase result and hands each non-null event content, as a string, back to purchaseSku
 * with the host activity.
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

import databinding.MakePurchaseBinding;
import model.Event;

public class MakePurchaseFragment2 extends Fragment {

  private MakePurchaseViewModel viewModel;
  private MakePurchaseBinding binding;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // Not attached to the container here; the fragment manager attaches the returned root itself.
    binding = MakePurchaseBinding.inflate(inflater, container, false);
    // With a lifecycle owner set, LiveData used in the layout bindings updates the views while the
    // fragment is active.
    binding.setLifecycleOwner(this);

    // Create the MakePurchaseViewModel, and bind its values to the UI.
    final MakePurchaseViewModel.MakePurchaseViewModelFactory factory = new MakePurchaseViewModel.MakePurchaseViewModelFactory(
        requireActivity().getApplication(),
        ((MyApplication) getActivity().getApplication()).appContainer.repository);
    // Scoped to this fragment, so the same instance returns after a configuration change and the
    // factory is only used when none exists yet.
    viewModel = new ViewModelProvider(this, factory).get(MakePurchaseViewModel.class);
    binding.setViewModel(viewModel);

    return binding.getRoot();
  }

  public void showMessage(final String sku) {
    // Starts the view model's purchase for the given sku, so the fragment must still be attached
    // to an activity.
    viewModel.purchaseSku(getActivity(), sku);
  }

  private void observeResults() {
    // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and a
    // recreated view does not stack observers.
    viewModel.getPurchaseResult().observe(getViewLifecycleOwner(), this::onResultObserved);
  }

  private void onResultObserved(final Event result) {
    final Object message = result.getContent();
    // Events without content are skipped.
    if (message != null) {
      showMessage(message.toString());
    }
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    observeResults();
  }

}
