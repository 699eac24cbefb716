/*
 * Dagger factory for CropTypePickerDAO. Each get call builds a new DAO around a store taken from
 * the provider, so every DAO starts with its own empty caches. create wraps a provider, and
 * newCropTypePickerDAO builds from a given store.
 */
package com.taltevik.workorders.activities.picker.croptype;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CropTypePickerDAO_Factory implements Factory<CropTypePickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public CropTypePickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public CropTypePickerDAO get() {
    return new CropTypePickerDAO(dlmStoreProvider.get());
  }

  public static CropTypePickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new CropTypePickerDAO_Factory(dlmStoreProvider);
  }

  public static CropTypePickerDAO newCropTypePickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new CropTypePickerDAO(dlmStore);
  }
}
