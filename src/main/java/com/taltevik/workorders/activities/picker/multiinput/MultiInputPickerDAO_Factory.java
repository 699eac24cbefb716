/*
 * Dagger Factory that builds a MultiInputPickerDAO. get() asks the provider for a store on each
 * call and wraps it in a new DAO.
 */
package com.taltevik.workorders.activities.picker.multiinput;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MultiInputPickerDAO_Factory implements Factory<MultiInputPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public MultiInputPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public MultiInputPickerDAO get() {
    return new MultiInputPickerDAO(dlmStoreProvider.get());
  }

  public static MultiInputPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new MultiInputPickerDAO_Factory(dlmStoreProvider);
  }

  /**
   * Builds the DAO straight from a store, without going through a provider.
   */
  public static MultiInputPickerDAO newMultiInputPickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new MultiInputPickerDAO(dlmStore);
  }
}
