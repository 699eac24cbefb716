/*
 * Supplies the EditHarvestDetailsContract.View that WorkOrderPresenterModule provides. get()
 * delegates to the static proxy, which calls the module's provide method on every request and
 * stops a null from reaching the caller.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderPresenterModule_ProvideEditHarvestDetailsViewFactory implements Factory<EditHarvestDetailsContract.View> {
  private final WorkOrderPresenterModule module;

  public WorkOrderPresenterModule_ProvideEditHarvestDetailsViewFactory(
      WorkOrderPresenterModule module) {
    this.module = module;
  }

  @Override
  public EditHarvestDetailsContract.View get() {
    return proxyProvideEditHarvestDetailsView(module);
  }

  public static WorkOrderPresenterModule_ProvideEditHarvestDetailsViewFactory create(
      WorkOrderPresenterModule module) {
    // Equivalent to the public constructor; both only store the module.
    return new WorkOrderPresenterModule_ProvideEditHarvestDetailsViewFactory(module);
  }

  public static EditHarvestDetailsContract.View proxyProvideEditHarvestDetailsView(
      WorkOrderPresenterModule instance) {
    // A non-null view passes through as is; a null throws NullPointerException carrying this
    // message, so callers can rely on a non-null result.
    return Preconditions.checkNotNull(instance.provideEditHarvestDetailsView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
