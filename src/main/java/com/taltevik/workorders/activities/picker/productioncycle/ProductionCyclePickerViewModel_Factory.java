/*
 * Builds ProductionCyclePickerViewModel instances for Dagger injection. Each get() pulls a DAO
 * from its provider and passes it to the package-private constructor.
 */
package com.taltevik.workorders.activities.picker.productioncycle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductionCyclePickerViewModel_Factory implements Factory<ProductionCyclePickerViewModel> {
  private final Provider<ProductionCyclePickerDAO> productionCyclePickerDAOProvider;

  public ProductionCyclePickerViewModel_Factory(
      Provider<ProductionCyclePickerDAO> productionCyclePickerDAOProvider) {
    this.productionCyclePickerDAOProvider = productionCyclePickerDAOProvider;
  }

  @Override
  public ProductionCyclePickerViewModel get() {
    // Each view model receives whatever DAO the provider yields at that moment, which may be a new
    // instance depending on how the provider is scoped.
    return newProductionCyclePickerViewModel(productionCyclePickerDAOProvider.get());
  }

  public static ProductionCyclePickerViewModel_Factory create(
      Provider<ProductionCyclePickerDAO> productionCyclePickerDAOProvider) {
    return new ProductionCyclePickerViewModel_Factory(productionCyclePickerDAOProvider);
  }

  public static ProductionCyclePickerViewModel newProductionCyclePickerViewModel(
      ProductionCyclePickerDAO productionCyclePickerDAO) {
    return new ProductionCyclePickerViewModel(productionCyclePickerDAO);
  }
}
