/*
 * Adapts FragmentModule.provideLoaderManager to Dagger's Factory interface. get forwards to the
 * static proxy, which calls the module on each request and rejects null.
 */
package com.taltevik.workorders.dagger.modules;

import androidx.loader.app.LoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideLoaderManagerFactory implements Factory<LoaderManager> {
  private final FragmentModule module;

  public FragmentModule_ProvideLoaderManagerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public LoaderManager get() {
    return proxyProvideLoaderManager(module);
  }

  public static FragmentModule_ProvideLoaderManagerFactory create(FragmentModule module) {
    return new FragmentModule_ProvideLoaderManagerFactory(module);
  }

  /**
   * Returns the module's LoaderManager unchanged. A null one makes Preconditions.checkNotNull
   * throw a NullPointerException carrying the message below.
   */
  public static LoaderManager proxyProvideLoaderManager(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLoaderManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
