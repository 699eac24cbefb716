/*
 * Supplies the content fragment's LoaderManager through the module's provideLoaderManager, failing
 * with a NullPointerException and the given message on null. create and proxyProvideLoaderManager
 * give the same result through a new factory or a direct call.
 */
package com.taltevik.workorders.dagger.modules;

import androidx.loader.app.LoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterModule_ProvideLoaderManagerFactory implements Factory<LoaderManager> {
  private final RecordPresenterModule module;

  public RecordPresenterModule_ProvideLoaderManagerFactory(RecordPresenterModule module) {
    this.module = module;
  }

  @Override
  public LoaderManager get() {
    // Each call asks the fragment again, so the result is whatever loader manager the fragment
    // reports at that moment.
    return Preconditions.checkNotNull(
        module.provideLoaderManager(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideLoaderManagerFactory create(
      RecordPresenterModule module) {
    return new RecordPresenterModule_ProvideLoaderManagerFactory(module);
  }

  public static LoaderManager proxyProvideLoaderManager(RecordPresenterModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLoaderManager(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
