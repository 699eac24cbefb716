/*
 * Supplies UnitPickerViewModel objects for Dagger. The factory itself is one shared instance, but
 * get() builds a new view model on every call.
 */
package com.taltevik.workorders.activities.picker.unit;

import dagger.internal.Factory;

public final class UnitPickerViewModel_Factory implements Factory<UnitPickerViewModel> {
  private static final UnitPickerViewModel_Factory INSTANCE = new UnitPickerViewModel_Factory();

  @Override
  public UnitPickerViewModel get() {
    return newUnitPickerViewModel();
  }

  public static UnitPickerViewModel_Factory create() {
    return INSTANCE;
  }

  public static UnitPickerViewModel newUnitPickerViewModel() {
    return new UnitPickerViewModel();
  }
}
