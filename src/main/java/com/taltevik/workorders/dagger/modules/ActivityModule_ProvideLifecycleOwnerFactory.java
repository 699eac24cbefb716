/*
 * Exposes the module's activity as a LifecycleOwner: get forwards to the static proxy, which asks
 * the module on each call and rejects null.
 */
package com.taltevik.workorders.dagger.modules;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideLifecycleOwnerFactory
    implements Factory<LifecycleOwner> {
  private final ActivityModule module;

  public ActivityModule_ProvideLifecycleOwnerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public LifecycleOwner get() {
    return proxyProvideLifecycleOwner(module);
  }

  public static ActivityModule_ProvideLifecycleOwnerFactory create(
      ActivityModule module) {
    return new ActivityModule_ProvideLifecycleOwnerFactory(module);
  }

  /**
   * The module returns its activity unchanged, so the owner reaches the same lifecycle as the
   * activity; a null activity raises NullPointerException with the message.
   */
  public static LifecycleOwner proxyProvideLifecycleOwner(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLifecycleOwner(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
