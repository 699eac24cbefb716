/*
 * A Dagger factory for FieldGroupTypePickerDAO. get takes a store from the provider and passes it
 * to the package-private constructor. The static create and newFieldGroupTypePickerDAO methods let
 * generated components build the factory or the DAO directly.
 */
package com.taltevik.workorders.activities.picker.fieldgrouptype;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FieldGroupTypePickerDAO_Factory implements Factory<FieldGroupTypePickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public FieldGroupTypePickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public FieldGroupTypePickerDAO get() {
    // Each call builds a new DAO and asks the provider for a store again; this class caches
    // nothing.
    return newFieldGroupTypePickerDAO(dlmStoreProvider.get());
  }

  public static FieldGroupTypePickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new FieldGroupTypePickerDAO_Factory(dlmStoreProvider);
  }

  public static FieldGroupTypePickerDAO newFieldGroupTypePickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new FieldGroupTypePickerDAO(dlmStore);
  }
}
