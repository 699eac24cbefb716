/*
 * Builds OperatorPickerDAO instances for Dagger's Factory interface. get() takes a store from the
 * provider on each call and creates a new DAO through newOperatorPickerDAO, so no instance is
 * cached. create() wraps the provider, and the static method builds a DAO directly from a store.
 */
package com.taltevik.workorders.activities.picker.operator;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OperatorPickerDAO_Factory implements Factory<OperatorPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public OperatorPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public OperatorPickerDAO get() {
    // The provider is queried on each get(), and a new DAO is returned each time.
    return newOperatorPickerDAO(dlmStoreProvider.get());
  }

  public static OperatorPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new OperatorPickerDAO_Factory(dlmStoreProvider);
  }

  public static OperatorPickerDAO newOperatorPickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new OperatorPickerDAO(dlmStore);
  }
}
