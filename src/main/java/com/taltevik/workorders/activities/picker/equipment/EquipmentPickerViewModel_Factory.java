/*
 * Dagger factory for EquipmentPickerViewModel that asks the DAO provider for an EquipmentPickerDAO
 * on each get() and passes it to the view model's constructor.
 */
package com.taltevik.workorders.activities.picker.equipment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EquipmentPickerViewModel_Factory implements Factory<EquipmentPickerViewModel> {
  private final Provider<EquipmentPickerDAO> equipmentPickerDAOProvider;

  public EquipmentPickerViewModel_Factory(
      Provider<EquipmentPickerDAO> equipmentPickerDAOProvider) {
    this.equipmentPickerDAOProvider = equipmentPickerDAOProvider;
  }

  @Override
  public EquipmentPickerViewModel get() {
    return newEquipmentPickerViewModel(equipmentPickerDAOProvider.get());
  }

  public static EquipmentPickerViewModel_Factory create(
      Provider<EquipmentPickerDAO> equipmentPickerDAOProvider) {
    return new EquipmentPickerViewModel_Factory(equipmentPickerDAOProvider);
  }

  /**
   * Builds the view model directly from a given DAO. It sits in the same package, so it can reach
   * the package-private constructor.
   */
  public static EquipmentPickerViewModel newEquipmentPickerViewModel(
      EquipmentPickerDAO equipmentPickerDAO) {
    return new EquipmentPickerViewModel(equipmentPickerDAO);
  }
}
