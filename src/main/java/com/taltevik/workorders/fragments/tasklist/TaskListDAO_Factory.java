/*
 * Builds a TaskListDAO in two steps. It first passes the DependencyLoaderManager.Store to the
 * constructor, then sets the Context and Permissions fields through TaskListDAO_MembersInjector,
 * pulling each value from its own provider.
 */
package com.taltevik.workorders.fragments.tasklist;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskListDAO_Factory implements Factory<TaskListDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Permissions> mPermissionsProvider;

  public TaskListDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider, Provider<Permissions> mPermissionsProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
    this.mContextProvider = mContextProvider;
    this.mPermissionsProvider = mPermissionsProvider;
  }

  @Override
  public TaskListDAO get() {
    // The fields are assigned only after construction, so TaskListDAO's constructor cannot use
    // mContext or mPermissions. Each get call builds a new instance and asks every provider again.
    TaskListDAO instance = newTaskListDAO(dlmStoreProvider.get());
    TaskListDAO_MembersInjector.injectMContext(instance, mContextProvider.get());
    TaskListDAO_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    return instance;
  }

  public static TaskListDAO_Factory create(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider, Provider<Permissions> mPermissionsProvider) {
    return new TaskListDAO_Factory(dlmStoreProvider, mContextProvider, mPermissionsProvider);
  }

  /**
   * Lets a caller that already holds the store build the DAO without providers. This works only
   * from inside the package, since the constructor is package-private.
   */
  public static TaskListDAO newTaskListDAO(DependencyLoaderManager.Store DLMStore) {
    return new TaskListDAO(DLMStore);
  }
}
