/*
 * Fills the four injected fields of TaskSubtypeFragment from providers, calling get() once on each
 * per injection. The picker field comes from ListPickerFragment and is set through that class's
 * injector helper. The repository, context and bus are then set through this class's own static
 * helpers, which write the fragment's package-visible fields directly.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasksubtype;

import android.content.Context;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskSubtypeFragment_MembersInjector implements MembersInjector<TaskSubtypeFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  public TaskSubtypeFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<TaskSubtypeFragment> create(Provider<IPicker> mPickerProvider,
      Provider<Repository> mRepositoryProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    return new TaskSubtypeFragment_MembersInjector(mPickerProvider, mRepositoryProvider, mContextProvider, mBusProvider);
  }

  @Override
  public void injectMembers(TaskSubtypeFragment instance) {
    // mPicker is a field of the superclass, so its injector's helper sets it, before the
    // fragment's own fields.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Static, like the other two helpers, so it needs no injector instance. It depends on the field
   * staying visible within this package.
   */
  public static void injectMRepository(TaskSubtypeFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectMContext(TaskSubtypeFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(TaskSubtypeFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
