/*
 * Serves the module's request-code counter through Factory.get, which hands off to the static
 * proxy.
 */
package com.taltevik.workorders.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideActivityRequestCodeFactory
    implements Factory<ActivityModule.ActivityRequestCode> {
  private final ActivityModule module;

  public ActivityModule_ProvideActivityRequestCodeFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ActivityModule.ActivityRequestCode get() {
    return proxyProvideActivityRequestCode(module);
  }

  public static ActivityModule_ProvideActivityRequestCodeFactory create(ActivityModule module) {
    return new ActivityModule_ProvideActivityRequestCodeFactory(module);
  }

  /**
   * Every call returns the one counter held by the module instance, so codes keep counting across
   * calls; the module sets that field at construction, so the not-null check passes.
   */
  public static ActivityModule.ActivityRequestCode proxyProvideActivityRequestCode(
      ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideActivityRequestCode(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
