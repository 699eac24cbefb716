/*
 * Dagger members injector for TaskFilterStatusFragment. It keeps providers for the picker and the
 * ViewModelFactory. injectMembers takes a value from each and assigns the fragment's picker field
 * through the list picker base injector, and its factory field through the static helper below.
 */
package com.taltevik.workorders.fragments.filters.task.categories.status;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterStatusFragment_MembersInjector implements MembersInjector<TaskFilterStatusFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public TaskFilterStatusFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TaskFilterStatusFragment> create(
      Provider<IPicker> mPickerProvider, Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new TaskFilterStatusFragment_MembersInjector(mPickerProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterStatusFragment instance) {
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  /**
   * Writes the package-private field directly, which works because this class is in the fragment's
   * package.
   */
  public static void injectMViewModelFactory(TaskFilterStatusFragment instance,
      ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
