/*
 * Dagger factory for FieldGroupPickerViewModel that asks the provider for a FieldGroupPickerDAO on
 * each get() and passes it to the view model's constructor.
 */
package com.taltevik.workorders.activities.picker.fieldgroup;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FieldGroupPickerViewModel_Factory implements Factory<FieldGroupPickerViewModel> {
  private final Provider<FieldGroupPickerDAO> fieldGroupPickerDAOProvider;

  public FieldGroupPickerViewModel_Factory(
      Provider<FieldGroupPickerDAO> fieldGroupPickerDAOProvider) {
    this.fieldGroupPickerDAOProvider = fieldGroupPickerDAOProvider;
  }

  @Override
  public FieldGroupPickerViewModel get() {
    return newFieldGroupPickerViewModel(fieldGroupPickerDAOProvider.get());
  }

  public static FieldGroupPickerViewModel_Factory create(
      Provider<FieldGroupPickerDAO> fieldGroupPickerDAOProvider) {
    return new FieldGroupPickerViewModel_Factory(fieldGroupPickerDAOProvider);
  }

  /**
   * Builds the view model directly from a given DAO. It sits in the same package, so it can reach
   * the package-private constructor.
   */
  public static FieldGroupPickerViewModel newFieldGroupPickerViewModel(
      FieldGroupPickerDAO fieldGroupPickerDAO) {
    return new FieldGroupPickerViewModel(fieldGroupPickerDAO);
  }
}
