/*
 * Fills the two injected fields of the assignee fragment from providers: the picker declared in
 * the list picker fragment and the view model factory declared here. Each injectMembers call asks
 * both providers for a value via get, so whether instances are shared depends on each provider's
 * scope.
 */
package com.taltevik.workorders.fragments.filters.task.categories.assignees;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterAssigneesFragment_MembersInjector implements MembersInjector<TaskFilterAssigneesFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public TaskFilterAssigneesFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TaskFilterAssigneesFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new TaskFilterAssigneesFragment_MembersInjector(mPickerProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterAssigneesFragment instance) {
    // The picker field lives higher in the class chain, so that class's injector setter is reused;
    // the picker is set before the view model factory.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(TaskFilterAssigneesFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    // Direct assignment works because the field is package-private and this class is in the same
    // package.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
