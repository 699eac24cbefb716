/*
 * Injects the event bus, the one member this injector sets on EquipmentTotalsFragment. Each
 * injectMembers call draws one Bus from the provider and assigns it through the parent fragment's
 * injector, because the field is declared on the parent class.
 */
package com.taltevik.workorders.fragments.unplannedwork.equipmenttotals;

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
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsFragment_MembersInjector.injectMBus(instance, mBusProvider.get());
  }
}
