/*
 * Injects a TaskListFragment's dependencies after it has been created. injectMembers takes one
 * value from each of five providers, assigns four of them straight to the fragment's fields, and
 * passes the fifth to the fragment's assignActivityRequestCodes method instead of storing it. The
 * static helpers do one step each and can be called on their own.
 */
package com.taltevik.workorders.fragments.tasklist;

import android.content.Context;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.views.NavTabsLayout;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskListFragment_MembersInjector implements MembersInjector<TaskListFragment> {
  private final Provider<Context> mContextProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<NavTabsLayout> mNavTabsLayoutProvider;

  /**
   * Unlike the other providers, this value is handed to a fragment method instead of being written
   * to a field.
   */
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public TaskListFragment_MembersInjector(Provider<Context> mContextProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider, Provider<Bus> mBusProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mContextProvider = mContextProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mBusProvider = mBusProvider;
    this.mNavTabsLayoutProvider = mNavTabsLayoutProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<TaskListFragment> create(Provider<Context> mContextProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider, Provider<Bus> mBusProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new TaskListFragment_MembersInjector(mContextProvider, mViewModelFactoryProvider, mBusProvider, mNavTabsLayoutProvider, activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(TaskListFragment instance) {
    injectMContext(instance, mContextProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMNavTabsLayout(instance, mNavTabsLayoutProvider.get());
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  public static void injectMContext(TaskListFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMViewModelFactory(TaskListFragment instance,
      ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  public static void injectMBus(TaskListFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMNavTabsLayout(TaskListFragment instance, NavTabsLayout mNavTabsLayout) {
    instance.mNavTabsLayout = mNavTabsLayout;
  }

  /**
   * Nothing is stored here. What happens to the request code depends entirely on
   * assignActivityRequestCodes in the fragment.
   */
  public static void injectAssignActivityRequestCodes(TaskListFragment instance,
      ActivityModule.ActivityRequestCode requestCode) {
    instance.assignActivityRequestCodes(requestCode);
  }
}
