/*
 * Creates ViewModels from an injected map of class-to-provider entries, with one factory in the
 * singleton scope. create looks up the exact requested class, so a subclass or an unregistered
 * class finds no entry and throws a RuntimeException.
 */
package com.taltevik.workorders.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ViewModelFactory implements ViewModelProvider.Factory {
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mCreators;

    @Inject
    ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        mCreators = creators;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (mCreators.containsKey(modelClass)) {
            return (T) mCreators.get(modelClass).get();
        }
        throw new RuntimeException("Couldn't provide ViewModel for " + modelClass);
    }
}
