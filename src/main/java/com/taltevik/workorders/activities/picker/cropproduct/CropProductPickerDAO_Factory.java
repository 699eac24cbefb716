/*
 * Supplies CropProductPickerDAO instances for dependency injection, building a new one on each get
 * call from the store its provider returns at that moment.
 */
package com.taltevik.workorders.activities.picker.cropproduct;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CropProductPickerDAO_Factory implements Factory<CropProductPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public CropProductPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public CropProductPickerDAO get() {
    return new CropProductPickerDAO(dlmStoreProvider.get());
  }

  public static CropProductPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new CropProductPickerDAO_Factory(dlmStoreProvider);
  }

  public static CropProductPickerDAO newCropProductPickerDAO(
      DependencyLoaderManager.Store dlmStore) {
    // Builds a DAO straight from a store the caller already holds, without going through the
    // provider.
    return new CropProductPickerDAO(dlmStore);
  }
}
