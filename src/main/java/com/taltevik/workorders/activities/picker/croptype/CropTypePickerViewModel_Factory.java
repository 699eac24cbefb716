/*
 * Dagger factory for CropTypePickerViewModel. Each get call builds a new view model around
 * whatever DAO the provider returns. create wraps a provider, and the static builder takes a DAO
 * directly.
 */
package com.taltevik.workorders.activities.picker.croptype;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CropTypePickerViewModel_Factory
    implements Factory<CropTypePickerViewModel> {
  private final Provider<CropTypePickerDAO> cropTypePickerDAOProvider;

  public CropTypePickerViewModel_Factory(
      Provider<CropTypePickerDAO> cropTypePickerDAOProvider) {
    this.cropTypePickerDAOProvider = cropTypePickerDAOProvider;
  }

  @Override
  public CropTypePickerViewModel get() {
    return new CropTypePickerViewModel(cropTypePickerDAOProvider.get());
  }

  public static CropTypePickerViewModel_Factory create(
      Provider<CropTypePickerDAO> cropTypePickerDAOProvider) {
    return new CropTypePickerViewModel_Factory(cropTypePickerDAOProvider);
  }

  public static CropTypePickerViewModel newCropTypePickerViewModel(
      CropTypePickerDAO cropTypePickerDAO) {
    return new CropTypePickerViewModel(cropTypePickerDAO);
  }
}
