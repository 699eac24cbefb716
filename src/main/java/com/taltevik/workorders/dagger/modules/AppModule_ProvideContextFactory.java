package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AppModule's application Context. Each get() calls provideContext again; nothing is
 * cached in this class.
 */
public final class AppModule_ProvideContextFactory implements Factory<Context> {
    private final AppModule module;

    public AppModule_ProvideContextFactory(AppModule appModule) {
        module = appModule;
    }

    @Override
    public Context get() {
        return proxyProvideContext(module);
    }

    public static AppModule_ProvideContextFactory create(AppModule appModule) {
        return new AppModule_ProvideContextFactory(appModule);
    }

    /**
     * Throws NullPointerException if provideContext returns null.
     */
    public static Context proxyProvideContext(AppModule appModule) {
        return Preconditions.checkNotNull(appModule.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
