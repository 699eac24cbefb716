/*
 * Implements Dagger's Factory for MixturePickerDAO. get pulls a Store from the provider on every
 * call and builds a new DAO through the static newMixturePickerDAO, so each call returns a fresh
 * instance; create just wraps the provider.
 */
package com.taltevik.workorders.activities.picker.mixture;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MixturePickerDAO_Factory implements Factory<MixturePickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public MixturePickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public MixturePickerDAO get() {
    // The provider is queried on each get, so every DAO gets whatever Store the provider returns
    // at that time.
    return newMixturePickerDAO(dlmStoreProvider.get());
  }

  public static MixturePickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new MixturePickerDAO_Factory(dlmStoreProvider);
  }

  public static MixturePickerDAO newMixturePickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new MixturePickerDAO(dlmStore);
  }
}
