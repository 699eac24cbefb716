/*
 * Supplies the EditActualsContract.View that WorkOrderPresenterModule provides. Each get() call
 * goes through the static proxy, which asks the module for the view and rejects a null result. The
 * module is held by reference and nothing is cached here, so every call reaches the module again.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editactuals.EditActualsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderPresenterModule_ProvideEditActualsViewFactory implements Factory<EditActualsContract.View> {
  private final WorkOrderPresenterModule module;

  public WorkOrderPresenterModule_ProvideEditActualsViewFactory(WorkOrderPresenterModule module) {
    this.module = module;
  }

  @Override
  public EditActualsContract.View get() {
    return proxyProvideEditActualsView(module);
  }

  public static WorkOrderPresenterModule_ProvideEditActualsViewFactory create(
      WorkOrderPresenterModule module) {
    return new WorkOrderPresenterModule_ProvideEditActualsViewFactory(module);
  }

  public static EditActualsContract.View proxyProvideEditActualsView(WorkOrderPresenterModule instance) {
    // checkNotNull returns the view unchanged when it is present; a null from the module raises
    // NullPointerException with this message instead.
    return Preconditions.checkNotNull(instance.provideEditActualsView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
