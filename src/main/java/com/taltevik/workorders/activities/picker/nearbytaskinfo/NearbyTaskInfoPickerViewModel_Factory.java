/*
 * Gives the dependency graph a way to build NearbyTaskInfoPickerViewModel, whose constructor is
 * package-private, from a provider of its DAO. create wraps the provider once, and get() is called
 * for each view model wanted.
 */
package com.taltevik.workorders.activities.picker.nearbytaskinfo;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new NearbyTaskInfoPickerViewModel around a DAO taken from the provider at
 * that moment.
 */
public final class NearbyTaskInfoPickerViewModel_Factory implements Factory<NearbyTaskInfoPickerViewModel> {
  private final Provider<NearbyTaskInfoPickerDAO> nearbyTaskInfoPickerDAOProvider;

  public NearbyTaskInfoPickerViewModel_Factory(
      Provider<NearbyTaskInfoPickerDAO> nearbyTaskInfoPickerDAOProvider) {
    this.nearbyTaskInfoPickerDAOProvider = nearbyTaskInfoPickerDAOProvider;
  }

  @Override
  public NearbyTaskInfoPickerViewModel get() {
    // Goes through the static helper, so get() and direct callers build the view model the same
    // way.
    return newNearbyTaskInfoPickerViewModel(nearbyTaskInfoPickerDAOProvider.get());
  }

  public static NearbyTaskInfoPickerViewModel_Factory create(
      Provider<NearbyTaskInfoPickerDAO> nearbyTaskInfoPickerDAOProvider) {
    return new NearbyTaskInfoPickerViewModel_Factory(nearbyTaskInfoPickerDAOProvider);
  }

  public static NearbyTaskInfoPickerViewModel newNearbyTaskInfoPickerViewModel(
      NearbyTaskInfoPickerDAO dao) {
    return new NearbyTaskInfoPickerViewModel(dao);
  }
}
