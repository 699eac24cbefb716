/*
 * Supplies NavConfiguration instances. get builds one with the no-argument constructor, then runs
 * load with the Context from the provider, so the returned object is already populated.
 * newNavConfiguration returns an instance that has not been loaded.
 */
package com.taltevik.workorders.navbar;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavConfiguration_Factory implements Factory<NavConfiguration> {
  private final Provider<Context> contextProvider;

  public NavConfiguration_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NavConfiguration get() {
    NavConfiguration instance = newNavConfiguration();
    NavConfiguration_MembersInjector.injectLoad(instance, contextProvider.get());
    return instance;
  }

  public static NavConfiguration_Factory create(Provider<Context> contextProvider) {
    return new NavConfiguration_Factory(contextProvider);
  }

  public static NavConfiguration newNavConfiguration() {
    return new NavConfiguration();
  }
}
