/*
 * Supplies the AccountManager binding by sending each get() call to the AppModule's
 * provideAccountManager. A null result fails in Preconditions.checkNotNull with the message shown,
 * not being passed on.
 */
package com.taltevik.workorders.dagger.modules;

import android.accounts.AccountManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
    private final AppModule module;

    public AppModule_ProvideAccountManagerFactory(AppModule appModule) {
        module = appModule;
    }

    @Override
    public AccountManager get() {
        return proxyProvideAccountManager(module);
    }

    public static AppModule_ProvideAccountManagerFactory create(AppModule appModule) {
        return new AppModule_ProvideAccountManagerFactory(appModule);
    }

    /**
     * Static path that needs no factory instance; nothing is cached, so each call asks the module
     * again.
     */
    public static AccountManager proxyProvideAccountManager(AppModule appModule) {
        return Preconditions.checkNotNull(appModule.provideAccountManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
