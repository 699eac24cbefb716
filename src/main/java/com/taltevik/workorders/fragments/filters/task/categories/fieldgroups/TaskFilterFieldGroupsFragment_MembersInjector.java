/*
 * Dagger members injector for TaskFilterFieldGroupsFragment, built through the static create
 * method. injectMembers asks each provider for its value and sets the inherited picker field
 * through the ListPickerFragment injector. It then assigns the ViewModelFactory field, which the
 * fragment returns from getViewModelFactory.
 */
package com.taltevik.workorders.fragments.filters.task.categories.fieldgroups;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterFieldGroupsFragment_MembersInjector implements
        MembersInjector<TaskFilterFieldGroupsFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public TaskFilterFieldGroupsFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TaskFilterFieldGroupsFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new TaskFilterFieldGroupsFragment_MembersInjector(mPickerProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterFieldGroupsFragment instance) {
    // The picker field lives on the ListPickerFragment ancestor, so that class's static helper
    // sets it instead of this injector.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(TaskFilterFieldGroupsFragment instance,
      ViewModelFactory mViewModelFactory) {
    // Assigns the package-private field directly, so this class has to share the fragment's
    // package.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
