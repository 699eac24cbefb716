/*
 * Supplies the SoilSamplingContract.View that WorkOrderPresenterModule provides. get() delegates
 * to the static proxy, which calls the module's provide method on each request and rejects a null
 * result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderPresenterModule_ProvideSoilSamplingViewFactory implements Factory<SoilSamplingContract.View> {
  private final WorkOrderPresenterModule module;

  public WorkOrderPresenterModule_ProvideSoilSamplingViewFactory(WorkOrderPresenterModule module) {
    this.module = module;
  }

  @Override
  public SoilSamplingContract.View get() {
    return proxyProvideSoilSamplingView(module);
  }

  public static WorkOrderPresenterModule_ProvideSoilSamplingViewFactory create(
      WorkOrderPresenterModule module) {
    return new WorkOrderPresenterModule_ProvideSoilSamplingViewFactory(module);
  }

  public static SoilSamplingContract.View proxyProvideSoilSamplingView(
      WorkOrderPresenterModule instance) {
    // A non-null view is returned as is; a null throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSoilSamplingView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
