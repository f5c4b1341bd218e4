/*
 * Gives the UI a TrivialDriveRepository's billing lifecycle observer and message stream through a
 * ViewModel whose repository is supplied at construction. The ViewModel has no no-argument
 * constructor, so a ViewModelProvider builds it through the nested factory. Both getters return
 * the repository's own objects, so every caller sees the same observer and the same LiveData.
 */
package com.garvivan;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MainActivityViewModel extends ViewModel {
    private final TrivialDriveRepository repository;

    public MainActivityViewModel(TrivialDriveRepository repository) {
        this.repository = repository;
    }

    public LifecycleObserver getBillingLifecycleObserver() {
        return repository.getBillingLifecycleObserver();
    }

    public LiveData<Integer> getMessages() {
        return repository.getMessages();
    }

    public static class MainActivityViewModelFactory implements ViewModelProvider.Factory {
        private final TrivialDriveRepository repository;

        public MainActivityViewModelFactory(TrivialDriveRepository repository) {
            this.repository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // isAssignableFrom accepts MainActivityViewModel or any of its supertypes, such as
            // ViewModel itself; any other requested class throws.
            if (modelClass.isAssignableFrom(MainActivityViewModel.class)) {
                return (T) new MainActivityViewModel(repository);
            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
