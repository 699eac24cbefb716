/*
 * Supplies the DependencyLoaderManager: get() resolves a context and a loader manager and passes
 * them through the static proxy to provideDLM, which rebinds the fragment's DLM to them before
 * returning it.
 */
package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkOrderPresenterModule_ProvideDLMFactory implements Factory<DependencyLoaderManager> {
  private final WorkOrderPresenterModule module;

  private final Provider<Context> contextProvider;

  /**
   * Gives the loader manager that provideDLM stores on the DLM.
   */
  private final Provider<LoaderManager> loaderManagerProvider;

  public WorkOrderPresenterModule_ProvideDLMFactory(WorkOrderPresenterModule module,
      Provider<Context> contextProvider,
      Provider<LoaderManager> loaderManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loaderManagerProvider = loaderManagerProvider;
  }

  @Override
  public DependencyLoaderManager get() {
    // Each get() runs provideDLM again, so the DLM's loader manager and context are reset on every
    // call.
    return proxyProvideDLM(module, contextProvider.get(), loaderManagerProvider.get());
  }

  public static WorkOrderPresenterModule_ProvideDLMFactory create(WorkOrderPresenterModule module,
      Provider<Context> contextProvider, Provider<LoaderManager> loaderManagerProvider) {
    return new WorkOrderPresenterModule_ProvideDLMFactory(module, contextProvider, loaderManagerProvider);
  }

  public static DependencyLoaderManager proxyProvideDLM(WorkOrderPresenterModule instance,
      Context context, LoaderManager loaderManager) {
    // A null DLM throws NullPointerException with this message rather than being injected.
    return Preconditions.checkNotNull(instance.provideDLM(context, loaderManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
