/*
 * Adapts provideHelpCenterView to Factory: get forwards to the static proxy, which calls the
 * module on every request and checks that the view is non-null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.helpcenter.HelpCenterContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideHelpCenterViewFactory
    implements Factory<HelpCenterContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvideHelpCenterViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public HelpCenterContract.View get() {
    return proxyProvideHelpCenterView(module);
  }

  public static ActivityModule_ProvideHelpCenterViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvideHelpCenterViewFactory(module);
  }

  /**
   * Works only when the module wraps a HelpCenterActivity, since the module casts to that class
   * and throws ClassCastException for any other; null raises NullPointerException.
   */
  public static HelpCenterContract.View proxyProvideHelpCenterView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHelpCenterView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
