/*
 * Dagger members injector that fills the injected fields of a TaskFilterCropsFragment from two
 * providers. injectMembers first sets the picker field through the ListPickerFragment injector and
 * then sets the view model factory directly. Each provider is asked for its value at injection
 * time, and create is the static entry point that builds the injector.
 */
package com.taltevik.workorders.fragments.filters.task.categories.crops;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterCropsFragment_MembersInjector implements
        MembersInjector<TaskFilterCropsFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public TaskFilterCropsFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TaskFilterCropsFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new TaskFilterCropsFragment_MembersInjector(mPickerProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterCropsFragment instance) {
    // The picker field belongs to the ListPickerFragment ancestor, so it is set through that
    // class's static helper rather than here.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(TaskFilterCropsFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    // Writes the package-private field directly, which only works because this class sits in the
    // fragment's package.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
