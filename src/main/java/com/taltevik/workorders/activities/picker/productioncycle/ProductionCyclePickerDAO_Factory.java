/*
 * Builds ProductionCyclePickerDAO instances for Dagger injection. Each get() asks the store
 * provider for a store and passes it to the package-private constructor, so this factory must sit
 * in the same package as the DAO.
 */
package com.taltevik.workorders.activities.picker.productioncycle;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductionCyclePickerDAO_Factory implements Factory<ProductionCyclePickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public ProductionCyclePickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public ProductionCyclePickerDAO get() {
    // Takes a store from the provider on every call.
    return newProductionCyclePickerDAO(dlmStoreProvider.get());
  }

  public static ProductionCyclePickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new ProductionCyclePickerDAO_Factory(dlmStoreProvider);
  }

  public static ProductionCyclePickerDAO newProductionCyclePickerDAO(
      DependencyLoaderManager.Store dlmStore) {
    return new ProductionCyclePickerDAO(dlmStore);
  }
}
