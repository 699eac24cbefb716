/*
 * Dagger factory for ReassignPickerViewModel. It keeps a provider of ReassignPickerDAO and takes a
 * DAO from it on each get, then builds a new view model around that DAO. create wraps a given
 * provider in a new factory, and newReassignPickerViewModel builds a view model from a DAO it is
 * given.
 */
package com.taltevik.workorders.activities.picker.reassign;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReassignPickerViewModel_Factory implements Factory<ReassignPickerViewModel> {
  private final Provider<ReassignPickerDAO> reassignPickerDAOProvider;

  public ReassignPickerViewModel_Factory(Provider<ReassignPickerDAO> reassignPickerDAOProvider) {
    this.reassignPickerDAOProvider = reassignPickerDAOProvider;
  }

  @Override
  public ReassignPickerViewModel get() {
    return newReassignPickerViewModel(reassignPickerDAOProvider.get());
  }

  public static ReassignPickerViewModel_Factory create(
      Provider<ReassignPickerDAO> reassignPickerDAOProvider) {
    return new ReassignPickerViewModel_Factory(reassignPickerDAOProvider);
  }

  public static ReassignPickerViewModel newReassignPickerViewModel(ReassignPickerDAO dao) {
    return new ReassignPickerViewModel(dao);
  }
}
