/*
 * Dagger factory for ReassignPickerDAO. It holds a provider of the dependency-loader store and
 * takes a store from it on each get, building a new DAO each time. create wraps a given provider
 * in a new factory, and newReassignPickerDAO builds a DAO straight from a store.
 */
package com.taltevik.workorders.activities.picker.reassign;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReassignPickerDAO_Factory implements Factory<ReassignPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public ReassignPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public ReassignPickerDAO get() {
    return newReassignPickerDAO(dlmStoreProvider.get());
  }

  public static ReassignPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new ReassignPickerDAO_Factory(dlmStoreProvider);
  }

  public static ReassignPickerDAO newReassignPickerDAO(DependencyLoaderManager.Store dlmStore) {
    return new ReassignPickerDAO(dlmStore);
  }
}
