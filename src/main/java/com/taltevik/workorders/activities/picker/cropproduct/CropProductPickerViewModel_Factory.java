/*
 * Dagger factory for CropProductPickerViewModel. Each get call builds a fresh view model and asks
 * the DAO provider for a DAO every time. The static helpers either wrap a provider in a factory or
 * build a view model straight from a given DAO.
 */
package com.taltevik.workorders.activities.picker.cropproduct;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CropProductPickerViewModel_Factory
    implements Factory<CropProductPickerViewModel> {
  private final Provider<CropProductPickerDAO> cropProductPickerDAOProvider;

  public CropProductPickerViewModel_Factory(
      Provider<CropProductPickerDAO> cropProductPickerDAOProvider) {
    this.cropProductPickerDAOProvider = cropProductPickerDAOProvider;
  }

  @Override
  public CropProductPickerViewModel get() {
    return new CropProductPickerViewModel(cropProductPickerDAOProvider.get());
  }

  public static CropProductPickerViewModel_Factory create(
      Provider<CropProductPickerDAO> cropProductPickerDAOProvider) {
    return new CropProductPickerViewModel_Factory(cropProductPickerDAOProvider);
  }

  public static CropProductPickerViewModel newCropProductPickerViewModel(
      CropProductPickerDAO cropProductPickerDAO) {
    return new CropProductPickerViewModel(cropProductPickerDAO);
  }
}
