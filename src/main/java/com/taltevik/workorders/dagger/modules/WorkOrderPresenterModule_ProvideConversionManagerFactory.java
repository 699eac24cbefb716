/*
 * Builds a ConversionManager for injection. get() resolves the context, bus, SI units and loader
 * manager from its four providers. It passes them through the static proxy to the module's
 * provideConversionManager, which rejects a null result.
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

/**
 * Keeps no cached instance: every get() resolves all four providers and calls the module again.
 */
public final class WorkOrderPresenterModule_ProvideConversionManagerFactory implements Factory<ConversionManager> {
  private final WorkOrderPresenterModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Bus> busProvider;

  private final Provider<SIUnits> siUnitsProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  /**
   * The providers are stored unresolved; none of them is called until get().
   */
  public WorkOrderPresenterModule_ProvideConversionManagerFactory(WorkOrderPresenterModule module,
      Provider<Context> contextProvider, Provider<Bus> busProvider,
      Provider<SIUnits> siUnitsProvider, Provider<LoaderManager> loaderManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.siUnitsProvider = siUnitsProvider;
    this.loaderManagerProvider = loaderManagerProvider;
  }

  @Override
  public ConversionManager get() {
    // Providers are read in the order context, bus, SI units, loader manager, and an exception
    // from one stops the rest from being read.
    return proxyProvideConversionManager(module, contextProvider.get(), busProvider.get(), siUnitsProvider.get(), loaderManagerProvider.get());
  }

  /**
   * Takes the same arguments as the constructor and returns a new factory on each call.
   */
  public static WorkOrderPresenterModule_ProvideConversionManagerFactory create(
      WorkOrderPresenterModule module, Provider<Context> contextProvider,
      Provider<Bus> busProvider, Provider<SIUnits> siUnitsProvider,
      Provider<LoaderManager> loaderManagerProvider) {
    return new WorkOrderPresenterModule_ProvideConversionManagerFactory(module, contextProvider, busProvider, siUnitsProvider, loaderManagerProvider);
  }

  public static ConversionManager proxyProvideConversionManager(WorkOrderPresenterModule instance,
      Context context, Bus bus, SIUnits siUnits, LoaderManager loaderManager) {
    // A null ConversionManager throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideConversionManager(context, bus, siUnits, loaderManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
