/*
 * Fills the three injected fields of TaskFilterFragment: the view model factory, the activity
 * context and the event bus. injectMembers asks each provider for a value on every call, so each
 * injection receives whatever the providers return at that moment. The static inject methods
 * assign the package-private fields directly, which works only because this class shares the
 * fragment's package. The fragment's inject method must run before its view is created, because
 * onViewCreated needs the factory and the bus.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterFragment_MembersInjector implements MembersInjector<TaskFilterFragment> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  public TaskFilterFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<TaskFilterFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    return new TaskFilterFragment_MembersInjector(
        mViewModelFactoryProvider, mContextProvider, mBusProvider);
  }

  /**
   * Assigns the factory, then the context, then the bus.
   */
  @Override
  public void injectMembers(TaskFilterFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMViewModelFactory(
      TaskFilterFragment instance, ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  public static void injectMContext(TaskFilterFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(TaskFilterFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
