/*
 * Adapts provideMainView to Factory: get forwards to the static proxy, which asks the module for
 * the view each time and rejects null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.main.MainContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideMainViewFactory implements Factory<MainContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvideMainViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public MainContract.View get() {
    return proxyProvideMainView(module);
  }

  public static ActivityModule_ProvideMainViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvideMainViewFactory(module);
  }

  /**
   * The module casts its activity to MainActivity, so this throws ClassCastException unless the
   * module wraps one; null raises NullPointerException.
   */
  public static MainContract.View proxyProvideMainView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMainView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
