/*
 * Dagger factory for RatePickerViewModel. The view model has no dependencies, so one shared static
 * factory serves every request, and each get builds a new view model.
 */
package com.taltevik.workorders.activities.picker.rate;

import dagger.internal.Factory;

public final class RatePickerViewModel_Factory implements Factory<RatePickerViewModel> {
  private static final RatePickerViewModel_Factory INSTANCE = new RatePickerViewModel_Factory();

  @Override
  public RatePickerViewModel get() {
    return newRatePickerViewModel();
  }

  public static RatePickerViewModel_Factory create() {
    return INSTANCE;
  }

  public static RatePickerViewModel newRatePickerViewModel() {
    return new RatePickerViewModel();
  }
}
