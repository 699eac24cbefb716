/*
 * Adapts FragmentModule.provideInputApplicationPlanInputFragmentView to Dagger's Factory
 * interface, typed as the activities.planinput PlanInputContract.View. get forwards to the static
 * proxy, which calls the module anew and rejects null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.planinput.PlanInputContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideInputApplicationPlanInputFragmentViewFactory implements Factory<PlanInputContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideInputApplicationPlanInputFragmentViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public PlanInputContract.View get() {
    return proxyProvideInputApplicationPlanInputFragmentView(module);
  }

  public static FragmentModule_ProvideInputApplicationPlanInputFragmentViewFactory create(
      FragmentModule module) {
    return new FragmentModule_ProvideInputApplicationPlanInputFragmentViewFactory(module);
  }

  /**
   * Delegates to the module on every call with no caching. A null result makes
   * Preconditions.checkNotNull throw a NullPointerException with the message below.
   */
  public static PlanInputContract.View proxyProvideInputApplicationPlanInputFragmentView(
      FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideInputApplicationPlanInputFragmentView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
