/*
 * A Dagger factory for HaulingOriginPickerDAO. get builds the DAO from a store and then sets the
 * context twice. The first call fills the base StorageContainerPickerDAO's field and the second
 * fills this subclass's own field of the same name, which hides the base one. Both must be set,
 * since the base class and the subclass each read their own field.
 */
package com.taltevik.workorders.activities.picker.haulingorigin;

import android.content.Context;

import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerDAO_MembersInjector;
import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HaulingOriginPickerDAO_Factory implements Factory<HaulingOriginPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  private final Provider<Context> mContextProvider;

  public HaulingOriginPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public HaulingOriginPickerDAO get() {
    // Each call builds a new DAO and asks the store provider again.
    HaulingOriginPickerDAO instance = newHaulingOriginPickerDAO(dlmStoreProvider.get());
    // Fills the base class's context field.
    StorageContainerPickerDAO_MembersInjector.injectMContext(instance, mContextProvider.get());
    // Fills the subclass's own context field, which registerBalanceReceiver,
    // downloadStorageContainerBalance and the balance receiver use.
    HaulingOriginPickerDAO_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static HaulingOriginPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> mContextProvider) {
    return new HaulingOriginPickerDAO_Factory(dlmStoreProvider, mContextProvider);
  }

  public static HaulingOriginPickerDAO newHaulingOriginPickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new HaulingOriginPickerDAO(dlmStore);
  }
}
