/*
 * Builds HaulingOriginPickerViewModel instances for dependency injection. get() asks the stored
 * Provider for a HaulingOriginPickerDAO on every call and passes it to the package-private
 * constructor through the static newHaulingOriginPickerViewModel. create wraps a Provider in a new
 * factory.
 */
package com.taltevik.workorders.activities.picker.haulingorigin;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HaulingOriginPickerViewModel_Factory implements Factory<HaulingOriginPickerViewModel> {
  private final Provider<HaulingOriginPickerDAO> haulingOriginPickerDAOProvider;

  public HaulingOriginPickerViewModel_Factory(
      Provider<HaulingOriginPickerDAO> haulingOriginPickerDAOProvider) {
    this.haulingOriginPickerDAOProvider = haulingOriginPickerDAOProvider;
  }

  @Override
  public HaulingOriginPickerViewModel get() {
    // The Provider is queried at each get(), not once at construction, so each view model gets
    // whatever DAO the Provider returns at that time.
    return newHaulingOriginPickerViewModel(haulingOriginPickerDAOProvider.get());
  }

  public static HaulingOriginPickerViewModel_Factory create(
      Provider<HaulingOriginPickerDAO> haulingOriginPickerDAOProvider) {
    return new HaulingOriginPickerViewModel_Factory(haulingOriginPickerDAOProvider);
  }

  public static HaulingOriginPickerViewModel newHaulingOriginPickerViewModel(
      HaulingOriginPickerDAO haulingOriginPickerDAO) {
    return new HaulingOriginPickerViewModel(haulingOriginPickerDAO);
  }
}
