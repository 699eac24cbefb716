/*
 * Supplies the androidx LoaderManager that WorkOrderPresenterModule provides. get() delegates to
 * the static proxy, which calls the module each time and rejects a null result.
 */
package com.taltevik.workorders.dagger.modules;

import androidx.loader.app.LoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderPresenterModule_ProvideLoaderManagerFactory implements Factory<LoaderManager> {
  private final WorkOrderPresenterModule module;

  public WorkOrderPresenterModule_ProvideLoaderManagerFactory(WorkOrderPresenterModule module) {
    this.module = module;
  }

  @Override
  public LoaderManager get() {
    return proxyProvideLoaderManager(module);
  }

  public static WorkOrderPresenterModule_ProvideLoaderManagerFactory create(
      WorkOrderPresenterModule module) {
    return new WorkOrderPresenterModule_ProvideLoaderManagerFactory(module);
  }

  public static LoaderManager proxyProvideLoaderManager(WorkOrderPresenterModule instance) {
    // The LoaderManager is returned unchanged when present; a null throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(instance.provideLoaderManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
