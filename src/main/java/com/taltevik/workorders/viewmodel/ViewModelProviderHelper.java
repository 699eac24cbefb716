/*
 * Obtains a ViewModel scoped to an activity or fragment through ViewModelProviders with the given
 * factory, so repeat calls for the same owner return the stored instance. FragmentActivity is
 * tested first, and any other object gets a fresh, unstored instance straight from the factory.
 */
package com.taltevik.workorders.viewmodel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

public class ViewModelProviderHelper {
    public static <T extends ViewModel> T GetViewModel(Object activityOrFragment, ViewModelProvider.Factory factory, Class<T> modelClass)
    {
        if (activityOrFragment instanceof FragmentActivity) {
            return ViewModelProviders.of((FragmentActivity) activityOrFragment, factory).get(modelClass);
        } else if (activityOrFragment instanceof Fragment) {
            return ViewModelProviders.of((Fragment) activityOrFragment, factory).get(modelClass);
        }
        // Fall back
        return factory.create(modelClass);
    }
}
