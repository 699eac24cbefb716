/*
 * Exposes the activity's support LoaderManager through Factory.get, forwarding to the static proxy
 * and asking the module again on each call.
 */
package com.taltevik.workorders.dagger.modules;

import androidx.loader.app.LoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideLoaderManagerFactory
    implements Factory<LoaderManager> {
  private final ActivityModule module;

  public ActivityModule_ProvideLoaderManagerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public LoaderManager get() {
    return proxyProvideLoaderManager(module);
  }

  public static ActivityModule_ProvideLoaderManagerFactory create(
      ActivityModule module) {
    return new ActivityModule_ProvideLoaderManagerFactory(module);
  }

  /**
   * Throws NullPointerException with the message on a null result; the module dereferences its
   * activity first, so a null activity fails inside the module.
   */
  public static LoaderManager proxyProvideLoaderManager(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLoaderManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
