/*
 * A Dagger factory for FieldGroupTypePickerViewModel. get asks the DAO provider for a DAO and
 * passes it to the package-private constructor. The static create and
 * newFieldGroupTypePickerViewModel methods let generated components build the factory or the view
 * model directly.
 */
package com.taltevik.workorders.activities.picker.fieldgrouptype;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FieldGroupTypePickerViewModel_Factory implements Factory<FieldGroupTypePickerViewModel> {
  private final Provider<FieldGroupTypePickerDAO> fieldGroupTypePickerDAOProvider;

  public FieldGroupTypePickerViewModel_Factory(
      Provider<FieldGroupTypePickerDAO> fieldGroupTypePickerDAOProvider) {
    this.fieldGroupTypePickerDAOProvider = fieldGroupTypePickerDAOProvider;
  }

  @Override
  public FieldGroupTypePickerViewModel get() {
    // Each call builds a new view model around whatever DAO the provider returns; this class does
    // not cache it.
    return newFieldGroupTypePickerViewModel(fieldGroupTypePickerDAOProvider.get());
  }

  public static FieldGroupTypePickerViewModel_Factory create(
      Provider<FieldGroupTypePickerDAO> fieldGroupTypePickerDAOProvider) {
    return new FieldGroupTypePickerViewModel_Factory(fieldGroupTypePickerDAOProvider);
  }

  /**
   * Builds the view model from an existing DAO, skipping the provider.
   */
  public static FieldGroupTypePickerViewModel newFieldGroupTypePickerViewModel(
      FieldGroupTypePickerDAO fieldGroupTypePickerDAO) {
    return new FieldGroupTypePickerViewModel(fieldGroupTypePickerDAO);
  }
}
