/*
 * Dagger members injector for WorkOrderStatusView. It copies a Bus from the provider into the
 * view's package-visible mBus field, fetching one Bus per injectMembers call.
 */
package com.taltevik.workorders.vtl;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkOrderStatusView_MembersInjector implements MembersInjector<WorkOrderStatusView> {
  private final Provider<Bus> mBusProvider;

  public WorkOrderStatusView_MembersInjector(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<WorkOrderStatusView> create(Provider<Bus> mBusProvider) {
    return new WorkOrderStatusView_MembersInjector(mBusProvider);
  }

  @Override
  public void injectMembers(WorkOrderStatusView instance) {
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMBus(WorkOrderStatusView instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
