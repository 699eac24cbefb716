/*
 * Injects an existing NavTabsLayout by setting its four fields and then calling build. The static
 * helpers assign one field each and are also used by the factory, so both paths share the same
 * order. Each call to injectMembers runs build again, which clears and recreates the tab views and
 * registers the listeners again. A value is taken from a provider at injection time, not at
 * construction.
 */
package com.taltevik.workorders.views;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.navbar.NavConfiguration;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavTabsLayout_MembersInjector implements MembersInjector<NavTabsLayout> {
  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<NavConfiguration> mNavConfigurationProvider;

  /**
   * Read twice per injection: once for mContext and once for build's argument.
   */
  private final Provider<Context> mContextAndContextProvider;

  private final Provider<Bus> mBusProvider;

  public NavTabsLayout_MembersInjector(
      Provider<Permissions> mPermissionsProvider,
      Provider<NavConfiguration> mNavConfigurationProvider,
      Provider<Context> mContextAndContextProvider,
      Provider<Bus> mBusProvider) {
    this.mPermissionsProvider = mPermissionsProvider;
    this.mNavConfigurationProvider = mNavConfigurationProvider;
    this.mContextAndContextProvider = mContextAndContextProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<NavTabsLayout> create(
      Provider<Permissions> mPermissionsProvider,
      Provider<NavConfiguration> mNavConfigurationProvider,
      Provider<Context> mContextAndContextProvider,
      Provider<Bus> mBusProvider) {
    return new NavTabsLayout_MembersInjector(
        mPermissionsProvider,
        mNavConfigurationProvider,
        mContextAndContextProvider,
        mBusProvider);
  }

  @Override
  public void injectMembers(NavTabsLayout instance) {
    // Fields first, because build reads mNavConfiguration, mPermissions and mContext.
    injectMPermissions(instance, mPermissionsProvider.get());
    injectMNavConfiguration(instance, mNavConfigurationProvider.get());
    injectMContext(instance, mContextAndContextProvider.get());
    injectMBus(instance, mBusProvider.get());
    // Last step; calling it before the fields are set would fail inside build.
    injectBuild(instance, mContextAndContextProvider.get());
  }

  public static void injectMPermissions(NavTabsLayout instance, Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }

  public static void injectMNavConfiguration(
      NavTabsLayout instance, NavConfiguration mNavConfiguration) {
    instance.mNavConfiguration = mNavConfiguration;
  }

  /**
   * Sets the context used for strings, analytics, casts to the activity and the popup.
   */
  public static void injectMContext(NavTabsLayout instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(NavTabsLayout instance, Bus mBus) {
    instance.mBus = mBus;
  }

  /**
   * Calls the package-private build method, which builds the tab views and registers the
   * listeners.
   */
  public static void injectBuild(NavTabsLayout instance, Context context) {
    instance.build(context);
  }
}
