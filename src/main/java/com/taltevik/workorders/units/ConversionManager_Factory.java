/*
 * A Dagger Factory that, on each get call, fetches the context, the conversion context list, the
 * bus, SIUnits and the LoaderManager from their providers and passes them to ConversionManager's
 * injectable constructor. Every new instance registers on the bus and may start its loader while
 * it is being constructed.
 */
package com.taltevik.workorders.units;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.networking.model.ConversionContext;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class ConversionManager_Factory implements Factory<ConversionManager> {
  private final Provider<Context> contextProvider;

  /**
   * Provides the list the manager keeps and add appends to, so every instance built from the same
   * list shares it.
   */
  private final Provider<List<ConversionContext>> conversionContextsProvider;

  private final Provider<Bus> busProvider;

  private final Provider<SIUnits> siUnitsProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  public ConversionManager_Factory(
      Provider<Context> contextProvider,
      Provider<List<ConversionContext>> conversionContextsProvider,
      Provider<Bus> busProvider,
      Provider<SIUnits> siUnitsProvider,
      Provider<LoaderManager> loaderManagerProvider) {
    this.contextProvider = contextProvider;
    this.conversionContextsProvider = conversionContextsProvider;
    this.busProvider = busProvider;
    this.siUnitsProvider = siUnitsProvider;
    this.loaderManagerProvider = loaderManagerProvider;
  }

  @Override
  public ConversionManager get() {
    // Calls every provider on each get, and each call builds a new manager that registers itself
    // on the bus.
    return newConversionManager(contextProvider.get(), conversionContextsProvider.get(), busProvider.get(), siUnitsProvider.get(), loaderManagerProvider.get());
  }

  public static ConversionManager_Factory create(
      Provider<Context> contextProvider,
      Provider<List<ConversionContext>> conversionContextsProvider,
      Provider<Bus> busProvider,
      Provider<SIUnits> siUnitsProvider,
      Provider<LoaderManager> loaderManagerProvider) {
    return new ConversionManager_Factory(
        contextProvider,
        conversionContextsProvider,
        busProvider,
        siUnitsProvider,
        loaderManagerProvider);
  }

  /**
   * Argument order follows the injectable constructor, not the manually called one that takes the
   * LoaderManager second.
   */
  public static ConversionManager newConversionManager(
      Context context,
      List<ConversionContext> conversionContextList,
      Bus bus,
      SIUnits siUnits,
      LoaderManager loaderManager) {
    return new ConversionManager(
        context, conversionContextList, bus, siUnits, loaderManager);
  }
}
