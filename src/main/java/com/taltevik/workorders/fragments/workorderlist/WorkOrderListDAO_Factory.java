/*
 * Supplies WorkOrderListDAO instances. get() passes the Store from one provider to the
 * constructor, which takes the fragment's DependencyLoaderManager from it, then sets the Context
 * field from the second provider. Each get() returns a new DAO with its own LiveData and work
 * order map.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkOrderListDAO_Factory implements Factory<WorkOrderListDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  private final Provider<Context> mContextProvider;

  public WorkOrderListDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public WorkOrderListDAO get() {
    // The constructor needs the Store to build its fields, so it runs first; Context is set
    // afterwards and is null until then.
    WorkOrderListDAO instance = newWorkOrderListDAO(dlmStoreProvider.get());
    WorkOrderListDAO_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static WorkOrderListDAO_Factory create(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider) {
    return new WorkOrderListDAO_Factory(dlmStoreProvider, mContextProvider);
  }

  public static WorkOrderListDAO newWorkOrderListDAO(DependencyLoaderManager.Store dlmStore) {
    return new WorkOrderListDAO(dlmStore);
  }
}
