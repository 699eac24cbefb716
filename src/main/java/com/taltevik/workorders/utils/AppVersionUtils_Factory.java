/*
 * Implements Dagger's Factory for AppVersionUtils by passing the Context from a Provider to its
 * constructor.
 */
package com.taltevik.workorders.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppVersionUtils_Factory implements Factory<AppVersionUtils> {
    private final Provider<Context> contextProvider;

    public AppVersionUtils_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public AppVersionUtils get() {
        // Builds a new AppVersionUtils on every call, reading the provider's Context each time.
        return newAppVersionUtils(contextProvider.get());
    }

    public static AppVersionUtils_Factory create(Provider<Context> contextProvider) {
        return new AppVersionUtils_Factory(contextProvider);
    }

    /**
     * Constructs directly, for callers that already hold a Context.
     */
    public static AppVersionUtils newAppVersionUtils(Context context) {
        return new AppVersionUtils(context);
    }
}
