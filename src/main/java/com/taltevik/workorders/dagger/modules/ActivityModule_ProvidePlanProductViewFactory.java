/*
 * Adapts providePlanProductView to Factory: get forwards to the static proxy, which calls the
 * module again on every request and demands a non-null view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.planproduct.PlanProductContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvidePlanProductViewFactory
    implements Factory<PlanProductContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvidePlanProductViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public PlanProductContract.View get() {
    return proxyProvidePlanProductView(module);
  }

  public static ActivityModule_ProvidePlanProductViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvidePlanProductViewFactory(module);
  }

  /**
   * The module casts its activity to PlanProductActivity, so a module wrapping any other activity
   * throws ClassCastException here; null raises NullPointerException.
   */
  public static PlanProductContract.View proxyProvidePlanProductView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.providePlanProductView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
