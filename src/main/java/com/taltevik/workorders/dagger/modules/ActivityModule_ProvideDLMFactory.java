/*
 * Builds the DependencyLoaderManager through ActivityModule.provideDLM, taking the LoaderManager
 * it needs from a separate Provider rather than from the module. get resolves that provider first,
 * then passes the result to the static proxy, which calls the module and rejects null.
 */
package com.taltevik.workorders.dagger.modules;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProvideDLMFactory implements Factory<DependencyLoaderManager> {
  private final ActivityModule module;

  private final Provider<LoaderManager> loaderManagerProvider;

  public ActivityModule_ProvideDLMFactory(
      ActivityModule module, Provider<LoaderManager> loaderManagerProvider) {
    this.module = module;
    this.loaderManagerProvider = loaderManagerProvider;
  }

  @Override
  public DependencyLoaderManager get() {
    // The LoaderManager provider is asked on every get, so its own scoping decides whether the
    // same manager is passed each time.
    return proxyProvideDLM(module, loaderManagerProvider.get());
  }

  public static ActivityModule_ProvideDLMFactory create(
      ActivityModule module, Provider<LoaderManager> loaderManagerProvider) {
    return new ActivityModule_ProvideDLMFactory(module, loaderManagerProvider);
  }

  /**
   * A static entry for callers that already hold a LoaderManager; it throws NullPointerException
   * with the message if provideDLM returns null.
   */
  public static DependencyLoaderManager proxyProvideDLM(
      ActivityModule instance, LoaderManager loaderManager) {
    return Preconditions.checkNotNull(
        instance.provideDLM(loaderManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
