/*
 * A Dagger members injector that fills the three injected fields of OperatorFilterFragment. The
 * picker field is declared in ListPickerFragment, so that class's injector sets it. The view-model
 * factory and bus are set by this class's static helpers. Each field takes a fresh get() from its
 * provider on every injectMembers call.
 */
package com.taltevik.workorders.fragments.filters.operator;

import com.taltevik.workorders.activities.picker.ListPickerFragment_MembersInjector;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OperatorFilterFragment_MembersInjector implements MembersInjector<OperatorFilterFragment> {
  private final Provider<IPicker> mPickerProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  private final Provider<Bus> mBusProvider;

  public OperatorFilterFragment_MembersInjector(
      Provider<IPicker> mPickerProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<Bus> mBusProvider) {
    this.mPickerProvider = mPickerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<OperatorFilterFragment> create(
      Provider<IPicker> mPickerProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<Bus> mBusProvider) {
    return new OperatorFilterFragment_MembersInjector(
        mPickerProvider, mViewModelFactoryProvider, mBusProvider);
  }

  @Override
  public void injectMembers(OperatorFilterFragment instance) {
    // The superclass field is set first, then the fields declared on OperatorFilterFragment
    // itself.
    ListPickerFragment_MembersInjector.injectMPicker(instance, mPickerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * These static setters write the package-visible fields directly and can also be called without
   * an injector instance.
   */
  public static void injectMViewModelFactory(
      OperatorFilterFragment instance, ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  public static void injectMBus(OperatorFilterFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
