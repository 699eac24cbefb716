/*
 * Sets the calendar fragment's single injected field, its view model factory, from a provider;
 * each injectMembers call fetches the value with get, so sharing follows the provider's scope.
 */
package com.taltevik.workorders.fragments.filters.task.categories.calendar;

import com.taltevik.workorders.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterCalendarFragment_MembersInjector implements MembersInjector<TaskFilterCalendarFragment> {
  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public TaskFilterCalendarFragment_MembersInjector(
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TaskFilterCalendarFragment> create(
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new TaskFilterCalendarFragment_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TaskFilterCalendarFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(TaskFilterCalendarFragment instance,
      ViewModelFactory mViewModelFactory) {
    // The field is package-private, so this same-package class can assign it directly.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
