/*
 * Fills the injected fields of ReassignPicker. injectMembers takes one Context and one Bus from
 * its providers and assigns them to mContext and mBus, in that order. The static injectMContext
 * and injectMBus each write one field directly. They can do so because those fields are
 * package-private and this class is in the same package.
 */
package com.taltevik.workorders.activities.picker.reassign;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReassignPicker_MembersInjector implements MembersInjector<ReassignPicker> {
  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  public ReassignPicker_MembersInjector(
      Provider<Context> mContextProvider, Provider<Bus> mBusProvider) {
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<ReassignPicker> create(Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    return new ReassignPicker_MembersInjector(mContextProvider, mBusProvider);
  }

  @Override
  public void injectMembers(ReassignPicker instance) {
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMContext(ReassignPicker instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(ReassignPicker instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
