/*
 * Adapts provideLoginView to Factory: get forwards to the static proxy, which calls the module on
 * every request and checks the result is non-null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideLoginViewFactory implements Factory<LoginContract.View> {
  private final ActivityModule module;

  public ActivityModule_ProvideLoginViewFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public LoginContract.View get() {
    return proxyProvideLoginView(module);
  }

  public static ActivityModule_ProvideLoginViewFactory create(ActivityModule module) {
    return new ActivityModule_ProvideLoginViewFactory(module);
  }

  /**
   * Only a module wrapping a LoginActivity works here; the module's cast throws ClassCastException
   * for any other activity, and null raises NullPointerException.
   */
  public static LoginContract.View proxyProvideLoginView(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLoginView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
