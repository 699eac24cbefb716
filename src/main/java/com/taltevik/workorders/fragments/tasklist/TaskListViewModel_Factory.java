/*
 * Builds a TaskListViewModel using constructor injection only. It passes five dependencies, in a
 * fixed order, each taken from its own provider, and the TaskListDAO comes from a provider that
 * TaskListDAO_Factory can fill. create wraps the providers, and newTaskListViewModel builds a view
 * model directly from values the caller already has.
 */
package com.taltevik.workorders.fragments.tasklist;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.helpers.LocationUsecase;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskListViewModel_Factory implements Factory<TaskListViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<TaskListDAO> taskListDAOProvider;

  private final Provider<LocationUsecase> locationUsecaseProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<Bus> busProvider;

  public TaskListViewModel_Factory(Provider<Context> contextProvider,
      Provider<TaskListDAO> taskListDAOProvider,
      Provider<LocationUsecase> locationUsecaseProvider, Provider<Permissions> permissionsProvider,
      Provider<Bus> busProvider) {
    this.contextProvider = contextProvider;
    this.taskListDAOProvider = taskListDAOProvider;
    this.locationUsecaseProvider = locationUsecaseProvider;
    this.permissionsProvider = permissionsProvider;
    this.busProvider = busProvider;
  }

  @Override
  public TaskListViewModel get() {
    // Each call builds a new view model and asks all five providers again. Whether shared
    // dependency instances come back depends on how those providers are scoped.
    return newTaskListViewModel(contextProvider.get(), taskListDAOProvider.get(), locationUsecaseProvider.get(), permissionsProvider.get(), busProvider.get());
  }

  public static TaskListViewModel_Factory create(Provider<Context> contextProvider,
      Provider<TaskListDAO> taskListDAOProvider,
      Provider<LocationUsecase> locationUsecaseProvider, Provider<Permissions> permissionsProvider,
      Provider<Bus> busProvider) {
    return new TaskListViewModel_Factory(contextProvider, taskListDAOProvider, locationUsecaseProvider, permissionsProvider, busProvider);
  }

  /**
   * The argument order must match TaskListViewModel's constructor: context, DAO, location use
   * case, permissions, bus.
   */
  public static TaskListViewModel newTaskListViewModel(Context context, TaskListDAO taskListDAO,
      LocationUsecase locationUsecase, Permissions permissions, Bus bus) {
    return new TaskListViewModel(context, taskListDAO, locationUsecase, permissions, bus);
  }
}
