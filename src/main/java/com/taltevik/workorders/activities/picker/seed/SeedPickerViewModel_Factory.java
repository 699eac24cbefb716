/*
 * Dagger factory for SeedPickerViewModel: each get call takes a SeedPickerDAO from the provider
 * and builds a new view model around it. How long a DAO lives therefore depends on what the
 * provider returns. create wraps a provider, and newSeedPickerViewModel builds a view model
 * directly from a DAO.
 */
package com.taltevik.workorders.activities.picker.seed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeedPickerViewModel_Factory implements Factory<SeedPickerViewModel> {
  private final Provider<SeedPickerDAO> seedPickerDAOProvider;

  public SeedPickerViewModel_Factory(Provider<SeedPickerDAO> seedPickerDAOProvider) {
    this.seedPickerDAOProvider = seedPickerDAOProvider;
  }

  @Override
  public SeedPickerViewModel get() {
    return newSeedPickerViewModel(seedPickerDAOProvider.get());
  }

  public static SeedPickerViewModel_Factory create(Provider<SeedPickerDAO> seedPickerDAOProvider) {
    return new SeedPickerViewModel_Factory(seedPickerDAOProvider);
  }

  public static SeedPickerViewModel newSeedPickerViewModel(SeedPickerDAO seedPickerDAO) {
    return new SeedPickerViewModel(seedPickerDAO);
  }
}
