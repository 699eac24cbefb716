/*
 * Supplies the fragment's DependencyLoaderManager. On each get(), it takes the Context and
 * LoaderManager from its two providers and runs FragmentModule.provideDLM, which fetches the
 * instance from the fragment's ViewModel and sets both values on it.
 */
package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentModule_ProvideDLMFactory implements Factory<DependencyLoaderManager> {
    private final FragmentModule module;

    private final Provider<Context> contextProvider;

    private final Provider<LoaderManager> loaderManagerProvider;

    /**
     * The first provider yields the Context and the second the LoaderManager, matching the module
     * method's parameter order.
     */
    public FragmentModule_ProvideDLMFactory(FragmentModule fragmentModule,
                                            Provider<Context> provider,
                                            Provider<LoaderManager> provider2) {
        module = fragmentModule;
        contextProvider = provider;
        loaderManagerProvider = provider2;
    }

    @Override
    public DependencyLoaderManager get() {
        // Nothing is cached in this factory. Each call runs provideDLM again and so sets the
        // loader manager and context on the returned instance again.
        return proxyProvideDLM(module, contextProvider.get(), loaderManagerProvider.get());
    }

    public static FragmentModule_ProvideDLMFactory create(FragmentModule fragmentModule,
                                                          Provider<Context> provider,
                                                          Provider<LoaderManager> provider2) {
        return new FragmentModule_ProvideDLMFactory(fragmentModule, provider, provider2);
    }

    /**
     * Static form for callers that already hold the context and loader manager.
     */
    public static DependencyLoaderManager proxyProvideDLM(FragmentModule fragmentModule,
                                                          Context context,
                                                          LoaderManager loaderManager) {
        return Preconditions.checkNotNull(fragmentModule.provideDLM(context, loaderManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
