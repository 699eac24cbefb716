/*
 * Adapts FragmentModule.provideLifecycleOwner to Dagger's Factory interface. get delegates to the
 * static proxy, which queries the module each time and refuses a null owner.
 */
package com.taltevik.workorders.dagger.modules;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideLifecycleOwnerFactory implements Factory<LifecycleOwner> {
  private final FragmentModule module;

  public FragmentModule_ProvideLifecycleOwnerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public LifecycleOwner get() {
    return proxyProvideLifecycleOwner(module);
  }

  public static FragmentModule_ProvideLifecycleOwnerFactory create(FragmentModule module) {
    return new FragmentModule_ProvideLifecycleOwnerFactory(module);
  }

  /**
   * Calls provideLifecycleOwner on the given module. If it returns null,
   * Preconditions.checkNotNull throws a NullPointerException with the message below.
   */
  public static LifecycleOwner proxyProvideLifecycleOwner(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLifecycleOwner(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
