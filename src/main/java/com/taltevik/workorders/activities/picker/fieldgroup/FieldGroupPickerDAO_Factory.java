/*
 * Dagger factory for FieldGroupPickerDAO that asks the provider for a
 * DependencyLoaderManager.Store on each get() and builds the DAO from it.
 */
package com.taltevik.workorders.activities.picker.fieldgroup;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FieldGroupPickerDAO_Factory implements Factory<FieldGroupPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public FieldGroupPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public FieldGroupPickerDAO get() {
    return newFieldGroupPickerDAO(dlmStoreProvider.get());
  }

  public static FieldGroupPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new FieldGroupPickerDAO_Factory(dlmStoreProvider);
  }

  /**
   * Builds the DAO directly from a given store. It sits in the same package, so it can use the
   * package-private constructor.
   */
  public static FieldGroupPickerDAO newFieldGroupPickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new FieldGroupPickerDAO(dlmStore);
  }
}
