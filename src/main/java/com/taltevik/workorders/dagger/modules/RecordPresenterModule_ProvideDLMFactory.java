/*
 * Supplies the fragment's DependencyLoaderManager by resolving a context and a loader manager from
 * their providers on each get() and passing them to the module's provideDLM. A null result raises
 * a NullPointerException with the given message. create binds a module and its two providers, and
 * proxyProvideDLM does the same call with values the caller holds.
 */
package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecordPresenterModule_ProvideDLMFactory implements Factory<DependencyLoaderManager> {
  private final RecordPresenterModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  public RecordPresenterModule_ProvideDLMFactory(RecordPresenterModule module,
      Provider<Context> contextProvider, Provider<LoaderManager> loaderManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loaderManagerProvider = loaderManagerProvider;
  }

  @Override
  public DependencyLoaderManager get() {
    // Each call reruns provideDLM, which sets the loader manager and context again on the manager
    // kept in the fragment's ViewModel, rather than building a new one.
    return Preconditions.checkNotNull(
        module.provideDLM(contextProvider.get(), loaderManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideDLMFactory create(RecordPresenterModule module,
      Provider<Context> contextProvider, Provider<LoaderManager> loaderManagerProvider) {
    return new RecordPresenterModule_ProvideDLMFactory(module, contextProvider, loaderManagerProvider);
  }

  public static DependencyLoaderManager proxyProvideDLM(RecordPresenterModule instance,
      Context context, LoaderManager loaderManager) {
    return Preconditions.checkNotNull(
        instance.provideDLM(context, loaderManager), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
