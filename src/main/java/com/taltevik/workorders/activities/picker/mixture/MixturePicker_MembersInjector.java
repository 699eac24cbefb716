/*
 * Assigns MixturePicker's package-visible mBus field from a Bus provider. injectMembers fetches a
 * Bus on each call, and the static injectMBus assigns a given bus directly.
 */
package com.taltevik.workorders.activities.picker.mixture;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MixturePicker_MembersInjector implements MembersInjector<MixturePicker> {
  private final Provider<Bus> mBusProvider;

  public MixturePicker_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<MixturePicker> create(Provider<Bus> mBusProvider) {
    return new MixturePicker_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(MixturePicker instance) {
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(MixturePicker instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
