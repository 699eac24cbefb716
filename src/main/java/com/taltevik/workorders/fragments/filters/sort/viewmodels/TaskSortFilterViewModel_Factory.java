/*
 * Builds TaskSortFilterViewModel instances for dependency injection, reading the context from its
 * provider on each get() call.
 */
package com.taltevik.workorders.fragments.filters.sort.viewmodels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskSortFilterViewModel_Factory implements Factory<TaskSortFilterViewModel> {
  private final Provider<Context> contextProvider;

  public TaskSortFilterViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TaskSortFilterViewModel get() {
    // Creates a new instance on every call.
    return new TaskSortFilterViewModel(contextProvider.get());
  }

  public static TaskSortFilterViewModel_Factory create(Provider<Context> contextProvider) {
    return new TaskSortFilterViewModel_Factory(contextProvider);
  }

  /**
   * Static path that builds the view model directly from a given context, without the provider.
   */
  public static TaskSortFilterViewModel newTaskSortFilterViewModel(Context context) {
    return new TaskSortFilterViewModel(context);
  }
}
