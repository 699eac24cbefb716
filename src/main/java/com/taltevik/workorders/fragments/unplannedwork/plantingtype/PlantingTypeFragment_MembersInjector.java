/*
 * Dagger MembersInjector that fills both the fields PlantingTypeFragment inherits and the ones it
 * declares. injectMembers first sets the inherited picker field through the ListPickerFragment
 * injector, then sets the bus and the repository. Each call takes a fresh value from every
 * Provider. The static inject methods write the package-visible fields directly and can also be
 * called on their own.
 */
package com.taltevik.workorders.fragments.unplannedwork.plantingtype;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlantingTypeFragment_MembersInjector implements MembersInjector<PlantingTypeFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Repository> mRepositoryProvider;

  public PlantingTypeFragment_MembersInjector(Provider<IPicker> mPickerProvider,
      Provider<Bus> mBusProvider, Provider<Repository> mRepositoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mBusProvider = mBusProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<PlantingTypeFragment> create(Provider<IPicker> mPickerProvider,
      Provider<Bus> mBusProvider, Provider<Repository> mRepositoryProvider) {
    return new PlantingTypeFragment_MembersInjector(mPickerProvider, mBusProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(PlantingTypeFragment instance) {
    // The superclass field is set first, then this class's own fields.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  public static void injectMBus(PlantingTypeFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMRepository(PlantingTypeFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
