/*
 * Builds ContractPickerDAO instances for dependency injection, each from the store that the
 * provider returns at that moment.
 */
package com.taltevik.workorders.activities.picker.contract;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContractPickerDAO_Factory implements Factory<ContractPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public ContractPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public ContractPickerDAO get() {
    // A new DAO on every call; nothing is cached here, so any sharing of one instance rests on how
    // the provider and its callers are scoped.
    return new ContractPickerDAO(dlmStoreProvider.get());
  }

  public static ContractPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new ContractPickerDAO_Factory(dlmStoreProvider);
  }

  public static ContractPickerDAO newContractPickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new ContractPickerDAO(dlmStore);
  }
}
