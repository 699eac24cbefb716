/*
 * Supplies the EditHarvestLoadContract.View that WorkOrderPresenterModule provides. get()
 * delegates to the static proxy, which calls the module's provide method on each request with no
 * caching here and turns a null result into an exception.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderPresenterModule_ProvideEditHarvestLoadViewFactory implements Factory<EditHarvestLoadContract.View> {
  private final WorkOrderPresenterModule module;

  public WorkOrderPresenterModule_ProvideEditHarvestLoadViewFactory(
      WorkOrderPresenterModule module) {
    this.module = module;
  }

  @Override
  public EditHarvestLoadContract.View get() {
    return proxyProvideEditHarvestLoadView(module);
  }

  public static WorkOrderPresenterModule_ProvideEditHarvestLoadViewFactory create(
      WorkOrderPresenterModule module) {
    return new WorkOrderPresenterModule_ProvideEditHarvestLoadViewFactory(module);
  }

  public static EditHarvestLoadContract.View proxyProvideEditHarvestLoadView(
      WorkOrderPresenterModule instance) {
    // A non-null view is returned unchanged; a null throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideEditHarvestLoadView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
