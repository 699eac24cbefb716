/*
 * Sets the two injected fields of TaskFilterTypesFragment from Dagger providers. The picker field,
 * held by the list picker base, is set through that base's injector, and the view-model factory is
 * written straight onto the fragment. Each injectMembers call asks both providers for a value, so
 * whether instances are shared depends on how they are bound.
 */
package com.taltevik.workorders.fragments.filters.task.categories.types;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterTypesFragment_MembersInjector implements MembersInjector<TaskFilterTypesFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public TaskFilterTypesFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TaskFilterTypesFragment> create(Provider<IPicker> mPickerProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new TaskFilterTypesFragment_MembersInjector(mPickerProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterTypesFragment instance) {
    // The picker goes through the base class's injector because that class declares the field.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(TaskFilterTypesFragment instance,
      ViewModelFactory mViewModelFactory) {
    // Writes the package-private field directly, which works only because this class sits in the
    // fragment's package.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
