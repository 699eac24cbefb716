package com.taltevik.workorders.fragments.unplannedwork.operator;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the inherited picker field and this fragment's bus and repository fields from three
 * providers.
 */
public final class OperatorFragment_MembersInjector implements MembersInjector<OperatorFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Repository> mRepositoryProvider;

  /**
   * Only keeps the providers; nothing is resolved until injectMembers runs.
   */
  public OperatorFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mBusProvider = mBusProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<OperatorFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider) {
    return new OperatorFragment_MembersInjector(
        mPickerProvider, mBusProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(OperatorFragment instance) {
    // The picker field belongs to ListPickerFragment and is set through that class's injector
    // first, then the bus and repository follow.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Static setters assign a field directly, so one dependency can be set without the other
   * providers.
   */
  public static void injectMBus(OperatorFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMRepository(OperatorFragment instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
