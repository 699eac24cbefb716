/*
 * Adapts providePlanSeedView to Factory: get forwards to the static proxy, which calls the module
 * on each request and checks the result is non-null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.planseed.PlanSeedContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvidePlanSeedViewFactory
    implements Factory<PlanSeedContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvidePlanSeedViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public PlanSeedContract.View get() {
    return proxyProvidePlanSeedView(module);
  }

  public static ActivityModule_ProvidePlanSeedViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvidePlanSeedViewFactory(module);
  }

  /**
   * Works only when the module wraps a PlanSeedActivity; otherwise the module's cast throws
   * ClassCastException, and null raises NullPointerException.
   */
  public static PlanSeedContract.View proxyProvidePlanSeedView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.providePlanSeedView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
