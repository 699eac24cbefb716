/*
 * A Dagger members injector for SortFilterFragment. It sets the picker field inherited from
 * ListPickerFragment through that class's injector, then sets the bus and the view-model factory.
 * Its constructor and create take the providers in the order picker, bus, factory, and each call
 * to injectMembers draws a fresh value from every provider.
 */
package com.taltevik.workorders.fragments.filters.sort;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SortFilterFragment_MembersInjector implements MembersInjector<SortFilterFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public SortFilterFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<Bus> mBusProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mBusProvider = mBusProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<SortFilterFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<Bus> mBusProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new SortFilterFragment_MembersInjector(
        mPickerProvider, mBusProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SortFilterFragment instance) {
    // The inherited field is injected before the fields declared on SortFilterFragment.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  /**
   * These static setters assign the package-visible fields directly and can be used without an
   * injector instance.
   */
  public static void injectMBus(SortFilterFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMViewModelFactory(
      SortFilterFragment instance, ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
