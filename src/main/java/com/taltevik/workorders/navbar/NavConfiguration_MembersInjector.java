/*
 * Runs NavConfiguration.load on an existing instance with a Context from the provider. The static
 * injectLoad does the same with a Context passed in directly, and the factory calls it right after
 * construction.
 */
package com.taltevik.workorders.navbar;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavConfiguration_MembersInjector implements MembersInjector<NavConfiguration> {
  private final Provider<Context> contextProvider;

  public NavConfiguration_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<NavConfiguration> create(
      Provider<Context> contextProvider) {
    return new NavConfiguration_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(NavConfiguration instance) {
    injectLoad(instance, contextProvider.get());
  }

  public static void injectLoad(NavConfiguration instance, Context context) {
    instance.load(context);
  }
}
