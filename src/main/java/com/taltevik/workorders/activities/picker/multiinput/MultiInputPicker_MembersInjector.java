/*
 * Draws an Otto Bus from its provider on each injectMembers call and assigns it straight to the
 * picker's package-private field. A second injection therefore replaces the bus that is held.
 */
package com.taltevik.workorders.activities.picker.multiinput;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets MultiInputPicker's injected mBus field. The constructor triggers this through
 * mFragmentComponent.inject.
 */
public final class MultiInputPicker_MembersInjector implements MembersInjector<MultiInputPicker> {
  private final Provider<Bus> mBusProvider;

  public MultiInputPicker_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<MultiInputPicker> create(Provider<Bus> mBusProvider) {
    return new MultiInputPicker_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(MultiInputPicker instance) {
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * The static form sets a given bus without going through a provider. It writes the field with no
   * null check.
   */
  public static void injectMBus(MultiInputPicker instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
