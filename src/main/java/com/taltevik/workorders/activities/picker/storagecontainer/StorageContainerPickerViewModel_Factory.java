/*
 * Supplies StorageContainerPickerViewModel instances through Dagger's Factory interface, asking
 * the DAO provider for a DAO on every get(). Whether that DAO is new or shared depends on how the
 * provider is bound.
 */
package com.taltevik.workorders.activities.picker.storagecontainer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageContainerPickerViewModel_Factory implements Factory<StorageContainerPickerViewModel> {
  private final Provider<StorageContainerPickerDAO> storageContainerPickerDAOProvider;

  public StorageContainerPickerViewModel_Factory(
      Provider<StorageContainerPickerDAO> storageContainerPickerDAOProvider) {
    this.storageContainerPickerDAOProvider = storageContainerPickerDAOProvider;
  }

  @Override
  public StorageContainerPickerViewModel get() {
    return newStorageContainerPickerViewModel(storageContainerPickerDAOProvider.get());
  }

  public static StorageContainerPickerViewModel_Factory create(
      Provider<StorageContainerPickerDAO> storageContainerPickerDAOProvider) {
    return new StorageContainerPickerViewModel_Factory(storageContainerPickerDAOProvider);
  }

  /**
   * Constructs the view model directly with the given DAO, bypassing the provider.
   */
  public static StorageContainerPickerViewModel newStorageContainerPickerViewModel(
      StorageContainerPickerDAO storageContainerPickerDAO) {
    return new StorageContainerPickerViewModel(storageContainerPickerDAO);
  }
}
