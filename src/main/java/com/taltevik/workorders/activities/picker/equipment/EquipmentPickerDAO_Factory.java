/*
 * Supplies EquipmentPickerDAO instances for dependency injection, building each one from a
 * DependencyLoaderManager.Store taken from a provider.
 */
package com.taltevik.workorders.activities.picker.equipment;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EquipmentPickerDAO_Factory implements Factory<EquipmentPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public EquipmentPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public EquipmentPickerDAO get() {
    // Each get call asks the provider for a store and builds a new DAO, so nothing is cached here.
    return new EquipmentPickerDAO(dlmStoreProvider.get());
  }

  public static EquipmentPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new EquipmentPickerDAO_Factory(dlmStoreProvider);
  }

  /**
   * Builds a DAO directly from a given store. It can reach the package-private constructor because
   * it is in the same package.
   */
  public static EquipmentPickerDAO newEquipmentPickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new EquipmentPickerDAO(dlmStore);
  }
}
