package com.mivanix.common.interfaces;

/**
 * Provides functionality to enforce a single method for adding a Model to a ViewModel (or updating a
 * model in an existing ViewModel)
 *
 * @param <T> The class of the type being passed as a model
 */
public interface BaseViewModel<T> {
    void updateViewModel(T model);

    /**
     * Returns the model last passed to updateViewModel.
     */
    T getModel();
}
