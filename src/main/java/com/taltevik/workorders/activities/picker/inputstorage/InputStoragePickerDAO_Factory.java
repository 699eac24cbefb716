/*
 * Provides InputStoragePickerDAO instances for injection. get() takes a
 * DependencyLoaderManager.Store from the stored Provider on each call and passes it to the
 * package-private constructor through newInputStoragePickerDAO. create wraps a Provider in a new
 * factory.
 */
package com.taltevik.workorders.activities.picker.inputstorage;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputStoragePickerDAO_Factory implements Factory<InputStoragePickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public InputStoragePickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public InputStoragePickerDAO get() {
    return newInputStoragePickerDAO(dlmStoreProvider.get());
  }

  public static InputStoragePickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new InputStoragePickerDAO_Factory(dlmStoreProvider);
  }

  public static InputStoragePickerDAO newInputStoragePickerDAO(
      DependencyLoaderManager.Store dlmStore) {
    return new InputStoragePickerDAO(dlmStore);
  }
}
