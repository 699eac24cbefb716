/*
 * Dagger Factory for StatusPickerViewModel: create() hands out one shared factory, while get() and
 * newStatusPickerViewModel() each build a fresh view model, which needs no dependencies.
 */
package com.taltevik.workorders.activities.picker.statuses;

import dagger.internal.Factory;

public final class StatusPickerViewModel_Factory implements Factory<StatusPickerViewModel> {
  private static final StatusPickerViewModel_Factory INSTANCE = new StatusPickerViewModel_Factory();

  @Override
  public StatusPickerViewModel get() {
    return new StatusPickerViewModel();
  }

  public static StatusPickerViewModel_Factory create() {
    return INSTANCE;
  }

  public static StatusPickerViewModel newStatusPickerViewModel() {
    return new StatusPickerViewModel();
  }
}
