/*
 * Gives the dependency graph a way to build MultiInputPickerViewModel, whose constructor is
 * package-private, from a provider of its DAO. create wraps the provider once, and get() is called
 * for each view model wanted.
 */
package com.taltevik.workorders.activities.picker.multiinput;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new MultiInputPickerViewModel around a DAO taken from the provider at that
 * moment.
 */
public final class MultiInputPickerViewModel_Factory implements Factory<MultiInputPickerViewModel> {
  private final Provider<MultiInputPickerDAO> multiInputPickerDAOProvider;

  public MultiInputPickerViewModel_Factory(Provider<MultiInputPickerDAO> multiInputPickerDAOProvider) {
    this.multiInputPickerDAOProvider = multiInputPickerDAOProvider;
  }

  @Override
  public MultiInputPickerViewModel get() {
    return newMultiInputPickerViewModel(multiInputPickerDAOProvider.get());
  }

  public static MultiInputPickerViewModel_Factory create(
      Provider<MultiInputPickerDAO> multiInputPickerDAOProvider) {
    return new MultiInputPickerViewModel_Factory(multiInputPickerDAOProvider);
  }

  /**
   * Static, so a caller that already holds a DAO can build the view model without a provider.
   */
  public static MultiInputPickerViewModel newMultiInputPickerViewModel(MultiInputPickerDAO dao) {
    return new MultiInputPickerViewModel(dao);
  }
}
