/*
 * Builds TaskFilterDAO instances. get() constructs one from a DependencyLoaderManager.Store and
 * then injects mContext, because Context is a field rather than a constructor parameter. Each
 * get() call creates a new instance and calls both providers.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskFilterDAO_Factory implements Factory<TaskFilterDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  private final Provider<Context> mContextProvider;

  public TaskFilterDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public TaskFilterDAO get() {
    // The constructor runs before mContext is set, so TaskFilterDAO's constructor cannot rely on
    // mContext.
    TaskFilterDAO instance = newTaskFilterDAO(dlmStoreProvider.get());
    TaskFilterDAO_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static TaskFilterDAO_Factory create(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider) {
    return new TaskFilterDAO_Factory(dlmStoreProvider, mContextProvider);
  }

  /**
   * Constructs the DAO without a Context; callers must inject mContext afterward, as get() does.
   */
  public static TaskFilterDAO newTaskFilterDAO(DependencyLoaderManager.Store dependencyLoaderManager) {
    return new TaskFilterDAO(dependencyLoaderManager);
  }
}
