/*
 * A factory that builds TaskFilterDataViewModel instances. get asks the provider for a DAO on each
 * call. newTaskFilterDataViewModel takes a DAO that is already built. Both reach the
 * package-private constructor because they share its package.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskFilterDataViewModel_Factory implements Factory<TaskFilterDataViewModel> {
  private final Provider<TaskFilterDAO> filterDAOProvider;

  public TaskFilterDataViewModel_Factory(Provider<TaskFilterDAO> filterDAOProvider) {
    this.filterDAOProvider = filterDAOProvider;
  }

  @Override
  public TaskFilterDataViewModel get() {
    return new TaskFilterDataViewModel(filterDAOProvider.get());
  }

  public static TaskFilterDataViewModel_Factory create(Provider<TaskFilterDAO> filterDAOProvider) {
    return new TaskFilterDataViewModel_Factory(filterDAOProvider);
  }

  public static TaskFilterDataViewModel newTaskFilterDataViewModel(TaskFilterDAO filterDAO) {
    return new TaskFilterDataViewModel(filterDAO);
  }
}
