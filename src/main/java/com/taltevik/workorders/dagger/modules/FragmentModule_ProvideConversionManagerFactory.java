/*
 * Builds a ConversionManager through FragmentModule. It holds four providers and, on each get(),
 * pulls a context, a bus, SI units and a loader manager from them and passes all four to
 * provideConversionManager. No result is cached, so a fresh manager comes back on every call
 * unless scoping is applied around this factory.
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

public final class FragmentModule_ProvideConversionManagerFactory implements Factory<ConversionManager> {
    private final FragmentModule module;

    /**
     * Providers are stored instead of values, so each dependency is resolved only when get() runs
     * and reflects whatever its own binding returns at that time.
     */
    private final Provider<Context> contextProvider;

    private final Provider<Bus> busProvider;

    private final Provider<SIUnits> siUnitsProvider;

    private final Provider<LoaderManager> loaderManagerProvider;

    /**
     * The four providers are matched by position: the first gives the Context, the second the Bus,
     * the third the SIUnits and the fourth the LoaderManager. Passing them in another order does
     * not compile, because their type parameters differ.
     */
    public FragmentModule_ProvideConversionManagerFactory(FragmentModule fragmentModule,
                                                          Provider<Context> provider,
                                                          Provider<Bus> provider2,
                                                          Provider<SIUnits> provider3,
                                                          Provider<LoaderManager> provider4) {
        module = fragmentModule;
        contextProvider = provider;
        busProvider = provider2;
        siUnitsProvider = provider3;
        loaderManagerProvider = provider4;
    }

    @Override
    public ConversionManager get() {
        // The four get() calls run left to right before the module is invoked, so if any provider
        // throws, no ConversionManager is built.
        return proxyProvideConversionManager(module, contextProvider.get(), busProvider.get(), siUnitsProvider.get(), loaderManagerProvider.get());
    }

    public static FragmentModule_ProvideConversionManagerFactory create(FragmentModule fragmentModule,
                                                                        Provider<Context> provider,
                                                                        Provider<Bus> provider2,
                                                                        Provider<SIUnits> provider3,
                                                                        Provider<LoaderManager> provider4) {
        return new FragmentModule_ProvideConversionManagerFactory(fragmentModule, provider, provider2, provider3, provider4);
    }

    /**
     * The arguments keep the module method's order of context, bus, siUnits and loaderManager. The
     * module reorders them itself when it calls the ConversionManager constructor.
     */
    public static ConversionManager proxyProvideConversionManager(FragmentModule fragmentModule,
                                                                  Context context,
                                                                  Bus bus,
                                                                  SIUnits siUnits,
                                                                  LoaderManager loaderManager) {
        return Preconditions.checkNotNull(fragmentModule.provideConversionManager(context, bus, siUnits, loaderManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
