/*
 * Builds task-list filter view models for the Dagger graph: each get() fetches a Context from the
 * provider and hands it to the static helper, producing a new instance per call.
 */
package com.taltevik.workorders.fragments.filters.task.viewmodels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskFilterListViewModel_Factory implements Factory<TaskFilterListViewModel> {
  private final Provider<Context> contextProvider;

  public TaskFilterListViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TaskFilterListViewModel get() {
    return newTaskFilterListViewModel(contextProvider.get());
  }

  public static TaskFilterListViewModel_Factory create(Provider<Context> contextProvider) {
    return new TaskFilterListViewModel_Factory(contextProvider);
  }

  public static TaskFilterListViewModel newTaskFilterListViewModel(Context context) {
    return new TaskFilterListViewModel(context);
  }
}
