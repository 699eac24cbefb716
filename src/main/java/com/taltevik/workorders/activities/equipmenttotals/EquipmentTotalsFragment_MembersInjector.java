/*
 * Supplies the fragment's event bus through dependency injection. injectMembers pulls a Bus from
 * the provider on each call and hands it to the static injectMBus, which other injection code can
 * also call directly.
 */
package com.taltevik.workorders.activities.equipmenttotals;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipmentTotalsFragment_MembersInjector implements MembersInjector<EquipmentTotalsFragment> {
  private final Provider<Bus> mBusProvider;

  public EquipmentTotalsFragment_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<EquipmentTotalsFragment> create(Provider<Bus> mBusProvider) {
    return new EquipmentTotalsFragment_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(EquipmentTotalsFragment instance) {
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Assigns the field directly, which works because the fragment's mBus is not private and the
   * fragment is in this package.
   */
  public static void injectMBus(EquipmentTotalsFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
