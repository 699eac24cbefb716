/*
 * Supplies a ConversionManager to the dependency graph. On each get() it pulls a context, the
 * fragment loader manager, the event bus and the SI units from their providers and passes them to
 * the module's provideConversionManager. A null result fails with a NullPointerException carrying
 * the given message. create binds a module and its four providers into a new factory, and
 * proxyProvideConversionManager applies the same null check to values the caller already holds.
 */
package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecordPresenterModule_ProvideConversionManagerFactory implements Factory<ConversionManager> {
  private final RecordPresenterModule module;

  /**
   * Each of the four providers is resolved again on every get(); this class keeps no result
   * between calls.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<Bus> busProvider;

  private final Provider<SIUnits> siUnitsProvider;

  public RecordPresenterModule_ProvideConversionManagerFactory(RecordPresenterModule module,
      Provider<Context> contextProvider, Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider, Provider<SIUnits> siUnitsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.busProvider = busProvider;
    this.siUnitsProvider = siUnitsProvider;
  }

  @Override
  public ConversionManager get() {
    // Every call asks the module for a new ConversionManager with a new empty list, so any reuse
    // of one instance has to come from whatever wraps this factory.
    return Preconditions.checkNotNull(
        module.provideConversionManager(
            contextProvider.get(), 
            loaderManagerProvider.get(), 
            busProvider.get(), 
            siUnitsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideConversionManagerFactory create(
      RecordPresenterModule module,
      Provider<Context> contextProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<SIUnits> siUnitsProvider) {
    return new RecordPresenterModule_ProvideConversionManagerFactory(
        module, contextProvider, loaderManagerProvider, busProvider, siUnitsProvider);
  }

  /**
   * Skips the providers entirely: the caller must supply all four arguments already resolved.
   */
  public static ConversionManager proxyProvideConversionManager(RecordPresenterModule instance,
      Context context, LoaderManager loaderManager, Bus bus, SIUnits siUnits) {
    return Preconditions.checkNotNull(
        instance.provideConversionManager(context, loaderManager, bus, siUnits), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
