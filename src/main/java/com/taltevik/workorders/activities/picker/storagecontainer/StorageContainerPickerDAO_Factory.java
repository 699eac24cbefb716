/*
 * Builds StorageContainerPickerDAO instances through Dagger's Factory interface. Each get()
 * constructs a DAO from the store provider and only then sets its Context field through the
 * members injector. Because the Context arrives after construction, the DAO constructor cannot use
 * mContext.
 */
package com.taltevik.workorders.activities.picker.storagecontainer;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageContainerPickerDAO_Factory implements Factory<StorageContainerPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  private final Provider<Context> mContextProvider;

  public StorageContainerPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public StorageContainerPickerDAO get() {
    StorageContainerPickerDAO instance = newStorageContainerPickerDAO(dlmStoreProvider.get());
    StorageContainerPickerDAO_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static StorageContainerPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider) {
    return new StorageContainerPickerDAO_Factory(dlmStoreProvider, mContextProvider);
  }

  /**
   * Plain construction only: a DAO built here has no Context until injectMContext is called on it.
   */
  public static StorageContainerPickerDAO newStorageContainerPickerDAO(
      DependencyLoaderManager.Store dlmStore) {
    return new StorageContainerPickerDAO(dlmStore);
  }
}
