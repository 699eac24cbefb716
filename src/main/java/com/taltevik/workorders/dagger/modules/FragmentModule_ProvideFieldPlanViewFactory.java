/*
 * Adapts FragmentModule.provideFieldPlanView to Dagger's Factory interface. get forwards to the
 * static proxy, which calls the module anew and rejects null. The factory itself keeps no view
 * between calls.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideFieldPlanViewFactory implements Factory<FieldPlansContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideFieldPlanViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public FieldPlansContract.View get() {
    return proxyProvideFieldPlanView(module);
  }

  public static FragmentModule_ProvideFieldPlanViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideFieldPlanViewFactory(module);
  }

  /**
   * Returns whatever provideFieldPlanView yields. If that is null, Preconditions.checkNotNull
   * throws a NullPointerException with the message below instead of returning it.
   */
  public static FieldPlansContract.View proxyProvideFieldPlanView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFieldPlanView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
