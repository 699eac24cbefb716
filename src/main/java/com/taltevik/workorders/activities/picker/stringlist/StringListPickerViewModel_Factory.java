/*
 * Dagger factory for StringListPickerViewModel. create returns one shared, stateless factory
 * instance, and each get builds a new view model.
 */
package com.taltevik.workorders.activities.picker.stringlist;

import dagger.internal.Factory;

public final class StringListPickerViewModel_Factory implements Factory<StringListPickerViewModel> {
  private static final StringListPickerViewModel_Factory INSTANCE = new StringListPickerViewModel_Factory();

  @Override
  public StringListPickerViewModel get() {
    return newStringListPickerViewModel();
  }

  public static StringListPickerViewModel_Factory create() {
    return INSTANCE;
  }

  public static StringListPickerViewModel newStringListPickerViewModel() {
    return new StringListPickerViewModel();
  }
}
