/*
 * Provides InputStoragePickerViewModel instances for injection. get() asks the stored Provider for
 * an InputStoragePickerDAO on every call and passes it through the static
 * newInputStoragePickerViewModel to the package-private constructor. create wraps a Provider in a
 * new factory.
 */
package com.taltevik.workorders.activities.picker.inputstorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputStoragePickerViewModel_Factory implements Factory<InputStoragePickerViewModel> {
  private final Provider<InputStoragePickerDAO> inputStoragePickerDAOProvider;

  public InputStoragePickerViewModel_Factory(
      Provider<InputStoragePickerDAO> inputStoragePickerDAOProvider) {
    this.inputStoragePickerDAOProvider = inputStoragePickerDAOProvider;
  }

  @Override
  public InputStoragePickerViewModel get() {
    return newInputStoragePickerViewModel(inputStoragePickerDAOProvider.get());
  }

  public static InputStoragePickerViewModel_Factory create(
      Provider<InputStoragePickerDAO> inputStoragePickerDAOProvider) {
    return new InputStoragePickerViewModel_Factory(inputStoragePickerDAOProvider);
  }

  public static InputStoragePickerViewModel newInputStoragePickerViewModel(
      InputStoragePickerDAO inputStoragePickerDAO) {
    return new InputStoragePickerViewModel(inputStoragePickerDAO);
  }
}
