/*
 * Adapts FragmentModule.provideUnplannedWorkPlanInputFragmentView to Dagger's Factory interface.
 * It is typed as the unplannedwork.planinput PlanInputContract.View, which differs from the
 * activities.planinput one. get forwards to the static proxy, which rejects null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideUnplannedWorkPlanInputFragmentViewFactory implements Factory<PlanInputContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideUnplannedWorkPlanInputFragmentViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public PlanInputContract.View get() {
    return proxyProvideUnplannedWorkPlanInputFragmentView(module);
  }

  public static FragmentModule_ProvideUnplannedWorkPlanInputFragmentViewFactory create(
      FragmentModule module) {
    return new FragmentModule_ProvideUnplannedWorkPlanInputFragmentViewFactory(module);
  }

  /**
   * Calls the module method on every request with no caching. A null result makes
   * Preconditions.checkNotNull throw a NullPointerException carrying the message below.
   */
  public static PlanInputContract.View proxyProvideUnplannedWorkPlanInputFragmentView(
      FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUnplannedWorkPlanInputFragmentView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
