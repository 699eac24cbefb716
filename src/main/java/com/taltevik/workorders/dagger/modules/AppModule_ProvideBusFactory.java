/*
 * Hands out the AppModule's event Bus: each get() calls provideBus and rejects a null result
 * through Preconditions.checkNotNull.
 */
package com.taltevik.workorders.dagger.modules;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideBusFactory implements Factory<Bus> {
    private final AppModule module;

    public AppModule_ProvideBusFactory(AppModule appModule) {
        module = appModule;
    }

    @Override
    public Bus get() {
        return proxyProvideBus(module);
    }

    public static AppModule_ProvideBusFactory create(AppModule appModule) {
        return new AppModule_ProvideBusFactory(appModule);
    }

    /**
     * Each call goes back to the module, so sharing one Bus depends on provideBus itself.
     */
    public static Bus proxyProvideBus(AppModule appModule) {
        return Preconditions.checkNotNull(appModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
