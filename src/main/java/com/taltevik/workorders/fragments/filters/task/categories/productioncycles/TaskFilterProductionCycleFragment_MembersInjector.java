/*
 * Dagger members injector for TaskFilterProductionCycleFragment. It holds providers for the picker
 * and the view-model factory, and injectMembers takes a value from each and writes it into the
 * fragment's fields. The picker field is set through the list picker base class's injector. The
 * factory field is set directly by the static helper here.
 */
package com.taltevik.workorders.fragments.filters.task.categories.productioncycles;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterProductionCycleFragment_MembersInjector implements MembersInjector<TaskFilterProductionCycleFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public TaskFilterProductionCycleFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TaskFilterProductionCycleFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new TaskFilterProductionCycleFragment_MembersInjector(mPickerProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterProductionCycleFragment instance) {
    // The base-class field is set first, then this class's own field. Each provider is asked once
    // per injection.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(TaskFilterProductionCycleFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
