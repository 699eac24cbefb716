/*
 * Adapts provideWorkOrderDetailsView to Factory: get forwards to the static proxy, which calls the
 * module on every request and demands a non-null view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideWorkOrderDetailsViewFactory
    implements Factory<WorkOrderDetailsContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvideWorkOrderDetailsViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public WorkOrderDetailsContract.View get() {
    return proxyProvideWorkOrderDetailsView(module);
  }

  public static ActivityModule_ProvideWorkOrderDetailsViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvideWorkOrderDetailsViewFactory(module);
  }

  /**
   * The module casts its activity to WorkOrderDetailsActivity3, so a module wrapping any other
   * activity throws ClassCastException here; null raises NullPointerException.
   */
  public static WorkOrderDetailsContract.View proxyProvideWorkOrderDetailsView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideWorkOrderDetailsView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
