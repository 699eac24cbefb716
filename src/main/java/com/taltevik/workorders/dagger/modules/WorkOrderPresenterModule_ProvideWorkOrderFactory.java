/*
 * Supplies the WorkOrder that WorkOrderPresenterModule provides. get() delegates to the static
 * proxy, which asks the module on every call and rejects a null result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.networking.model.WorkOrder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderPresenterModule_ProvideWorkOrderFactory implements Factory<WorkOrder> {
  private final WorkOrderPresenterModule module;

  public WorkOrderPresenterModule_ProvideWorkOrderFactory(WorkOrderPresenterModule module) {
    this.module = module;
  }

  @Override
  public WorkOrder get() {
    return proxyProvideWorkOrder(module);
  }

  public static WorkOrderPresenterModule_ProvideWorkOrderFactory create(
      WorkOrderPresenterModule module) {
    return new WorkOrderPresenterModule_ProvideWorkOrderFactory(module);
  }

  public static WorkOrder proxyProvideWorkOrder(WorkOrderPresenterModule instance) {
    // The WorkOrder passes through unchanged when non-null; a null throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(instance.provideWorkOrder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
