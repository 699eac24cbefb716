/*
 * Adapts provideUnplannedWorkView to Factory: get forwards to the static proxy, which calls the
 * module on every request and checks the view is non-null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideUnplannedWorkViewFactory
    implements Factory<UnplannedWorkContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvideUnplannedWorkViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public UnplannedWorkContract.View get() {
    return proxyProvideUnplannedWorkView(module);
  }

  public static ActivityModule_ProvideUnplannedWorkViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvideUnplannedWorkViewFactory(module);
  }

  /**
   * The module casts its activity to UnplannedWorkActivity, so this throws ClassCastException
   * unless the module wraps one; a null result raises NullPointerException with the message.
   */
  public static UnplannedWorkContract.View proxyProvideUnplannedWorkView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUnplannedWorkView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
