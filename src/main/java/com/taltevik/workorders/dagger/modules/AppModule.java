package com.taltevik.workorders.dagger.modules;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;

import com.taltevik.workorders.authenticator.AuthenticatorClient;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Application-wide bindings. It includes ViewModelModule, so the AppComponent holds the map of
 * view model providers that ViewModelFactory reads.
 */
@dagger.Module(includes = ViewModelModule.class)
public class AppModule {

    private final Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    /**
     * The application context, which outlives every activity.
     */
    @Provides
    @Singleton
    Context provideContext() {
        return mApplication;
    }

    /**
     * Otto's default bus; posts and registrations must happen on the main thread.
     */
    @Provides
    @Singleton
    Bus provideBus() {
        return new Bus();
    }

    @Provides
    @Singleton
    AccountManager provideAccountManager() {
        return AccountManager.get(mApplication);
    }

    @Provides
    @Singleton
    AuthenticatorClient provideAuthenticatorClient() {
        return new AuthenticatorClient(mApplication);
    }
}
