/*
 * Supplies the AuthenticatorClient binding from the AppModule. get() and the static method both
 * end in provideAuthenticatorClient, and a null from the module fails in
 * Preconditions.checkNotNull.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.authenticator.AuthenticatorClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAuthenticatorClientFactory implements Factory<AuthenticatorClient> {
    private final AppModule module;

    public AppModule_ProvideAuthenticatorClientFactory(AppModule appModule) {
        module = appModule;
    }

    @Override
    public AuthenticatorClient get() {
        return proxyProvideAuthenticatorClient(module);
    }

    public static AppModule_ProvideAuthenticatorClientFactory create(AppModule appModule) {
        return new AppModule_ProvideAuthenticatorClientFactory(appModule);
    }

    /**
     * Nothing is held between calls, so whether callers share one client depends only on what the
     * module method returns each time.
     */
    public static AuthenticatorClient proxyProvideAuthenticatorClient(AppModule appModule) {
        return Preconditions.checkNotNull(appModule.provideAuthenticatorClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
