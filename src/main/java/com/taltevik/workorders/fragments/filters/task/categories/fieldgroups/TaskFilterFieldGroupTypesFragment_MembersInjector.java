/*
 * Dagger members injector for TaskFilterFieldGroupTypesFragment, built through the static create
 * method. injectMembers asks each provider for its value and sets the picker field through the
 * ListPickerFragment injector before it sets the concrete ViewModelFactory field. The factory type
 * here is ViewModelFactory itself, not the general ViewModelProvider.Factory used by the crops
 * injector.
 */
package com.taltevik.workorders.fragments.filters.task.categories.fieldgroups;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterFieldGroupTypesFragment_MembersInjector implements
        MembersInjector<TaskFilterFieldGroupTypesFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public TaskFilterFieldGroupTypesFragment_MembersInjector(
      Provider<IPicker> mPickerProvider, Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TaskFilterFieldGroupTypesFragment> create(
      Provider<IPicker> mPickerProvider, Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new TaskFilterFieldGroupTypesFragment_MembersInjector(mPickerProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterFieldGroupTypesFragment instance) {
    // The picker field is declared on the ListPickerFragment ancestor, so its own injector's
    // static helper sets it.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(TaskFilterFieldGroupTypesFragment instance,
      ViewModelFactory mViewModelFactory) {
    // Direct assignment needs the field to be package-private in the same package.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
