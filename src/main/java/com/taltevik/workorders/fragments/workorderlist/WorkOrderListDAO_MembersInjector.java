/*
 * Sets the Context field of an existing WorkOrderListDAO. The value comes from its stored provider
 * through injectMembers, or from a supplied value through the static injectMContext used by
 * WorkOrderListDAO_Factory. It leaves the Store-derived fields alone, since the constructor
 * already set them.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkOrderListDAO_MembersInjector implements MembersInjector<WorkOrderListDAO> {
  private final Provider<Context> mContextProvider;

  public WorkOrderListDAO_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<WorkOrderListDAO> create(Provider<Context> mContextProvider) {
    return new WorkOrderListDAO_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(WorkOrderListDAO instance) {
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(WorkOrderListDAO instance, Context mContext) {
    instance.mContext = mContext;
  }
}
