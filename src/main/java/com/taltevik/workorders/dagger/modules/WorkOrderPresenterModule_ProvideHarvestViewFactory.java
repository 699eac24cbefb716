/*
 * Supplies the HarvestContract.View that WorkOrderPresenterModule provides. get() delegates to the
 * static proxy, which calls the module's provide method each time and rejects a null result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderPresenterModule_ProvideHarvestViewFactory implements Factory<HarvestContract.View> {
  private final WorkOrderPresenterModule module;

  public WorkOrderPresenterModule_ProvideHarvestViewFactory(WorkOrderPresenterModule module) {
    this.module = module;
  }

  @Override
  public HarvestContract.View get() {
    return proxyProvideHarvestView(module);
  }

  public static WorkOrderPresenterModule_ProvideHarvestViewFactory create(
      WorkOrderPresenterModule module) {
    return new WorkOrderPresenterModule_ProvideHarvestViewFactory(module);
  }

  public static HarvestContract.View proxyProvideHarvestView(WorkOrderPresenterModule instance) {
    // The view is returned unchanged when non-null; a null raises NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideHarvestView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
