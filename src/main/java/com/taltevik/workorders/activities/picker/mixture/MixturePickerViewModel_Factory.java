/*
 * Implements Dagger's Factory for MixturePickerViewModel. get takes a DAO from the provider on
 * every call and passes it to the static newMixturePickerViewModel, so each call returns a new
 * view model.
 */
package com.taltevik.workorders.activities.picker.mixture;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MixturePickerViewModel_Factory implements Factory<MixturePickerViewModel> {
  private final Provider<MixturePickerDAO> mixturePickerDAOProvider;

  public MixturePickerViewModel_Factory(Provider<MixturePickerDAO> mixturePickerDAOProvider) {
    this.mixturePickerDAOProvider = mixturePickerDAOProvider;
  }

  @Override
  public MixturePickerViewModel get() {
    // A fresh DAO is requested for each view model built.
    return newMixturePickerViewModel(mixturePickerDAOProvider.get());
  }

  public static MixturePickerViewModel_Factory create(
      Provider<MixturePickerDAO> mixturePickerDAOProvider) {
    return new MixturePickerViewModel_Factory(mixturePickerDAOProvider);
  }

  public static MixturePickerViewModel newMixturePickerViewModel(MixturePickerDAO dao) {
    return new MixturePickerViewModel(dao);
  }
}
