/*
 * Fills the category fragment's injected fields from three providers: the picker, the Context and
 * the ViewModelFactory. injectMembers calls get() on each provider every time it injects. The
 * static helpers assign the fields directly, so those fields must stay visible within the package.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import android.content.Context;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterCategoriesFragment_MembersInjector implements MembersInjector<TaskFilterCategoriesFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public TaskFilterCategoriesFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<Context> mContextProvider, Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mContextProvider = mContextProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  /**
   * Only stores the providers; none of them is invoked until injectMembers runs.
   */
  public static MembersInjector<TaskFilterCategoriesFragment> create(
      Provider<IPicker> mPickerProvider, Provider<Context> mContextProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new TaskFilterCategoriesFragment_MembersInjector(mPickerProvider, mContextProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterCategoriesFragment instance) {
    // The picker field is written through the ListPickerFragment injector instead of a helper in
    // this class; the two remaining fields use this class's own helpers.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMContext(TaskFilterCategoriesFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMViewModelFactory(TaskFilterCategoriesFragment instance,
      ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
