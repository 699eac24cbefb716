/*
 * Adapts provideEditMixView to Factory: get forwards to the static proxy, which calls the module
 * on every request and demands a non-null view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editmix.EditMixContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideEditMixViewFactory implements Factory<EditMixContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvideEditMixViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public EditMixContract.View get() {
    return proxyProvideEditMixView(module);
  }

  public static ActivityModule_ProvideEditMixViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvideEditMixViewFactory(module);
  }

  /**
   * Succeeds only when the module's activity is an EditMixActivity; otherwise the module's cast
   * throws ClassCastException, and a null result raises NullPointerException.
   */
  public static EditMixContract.View proxyProvideEditMixView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideEditMixView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
