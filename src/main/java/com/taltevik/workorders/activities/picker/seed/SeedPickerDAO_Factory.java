/*
 * Dagger factory that builds a SeedPickerDAO from a provider of DependencyLoaderManager.Store,
 * asking the provider for a store on every get call. create wraps a provider in a new factory, and
 * newSeedPickerDAO builds a DAO directly from a store.
 */
package com.taltevik.workorders.activities.picker.seed;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeedPickerDAO_Factory implements Factory<SeedPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public SeedPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public SeedPickerDAO get() {
    return newSeedPickerDAO(dlmStoreProvider.get());
  }

  public static SeedPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new SeedPickerDAO_Factory(dlmStoreProvider);
  }

  public static SeedPickerDAO newSeedPickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new SeedPickerDAO(dlmStore);
  }
}
