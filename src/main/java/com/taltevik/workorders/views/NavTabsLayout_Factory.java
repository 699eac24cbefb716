/*
 * Creates a fully injected NavTabsLayout. It calls the injectable constructor with one context,
 * sets the four fields through the members injector's static helpers, and then calls build. Fields
 * come before build because build reads the configuration, the permissions and mContext. The
 * constructor context and the member context come from separate providers, and the member provider
 * is queried twice, once for mContext and once for build's argument.
 */
package com.taltevik.workorders.views;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.navbar.NavConfiguration;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavTabsLayout_Factory implements Factory<NavTabsLayout> {
  /**
   * Used only for the constructor argument.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<NavConfiguration> mNavConfigurationProvider;

  /**
   * Supplies both mContext and the context passed to build.
   */
  private final Provider<Context> mContextAndContextProvider;

  private final Provider<Bus> mBusProvider;

  public NavTabsLayout_Factory(
      Provider<Context> contextProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<NavConfiguration> mNavConfigurationProvider,
      Provider<Context> mContextAndContextProvider,
      Provider<Bus> mBusProvider) {
    this.contextProvider = contextProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.mNavConfigurationProvider = mNavConfigurationProvider;
    this.mContextAndContextProvider = mContextAndContextProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public NavTabsLayout get() {
    // Only the constructor runs here; init has run, but the tabs do not exist until injectBuild
    // below.
    NavTabsLayout instance = newNavTabsLayout(contextProvider.get());
    NavTabsLayout_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    NavTabsLayout_MembersInjector.injectMNavConfiguration(instance, mNavConfigurationProvider.get());
    NavTabsLayout_MembersInjector.injectMContext(instance, mContextAndContextProvider.get());
    NavTabsLayout_MembersInjector.injectMBus(instance, mBusProvider.get());
    // Must stay last: build uses every field set above.
    NavTabsLayout_MembersInjector.injectBuild(instance, mContextAndContextProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is built until get is called.
   */
  public static NavTabsLayout_Factory create(
      Provider<Context> contextProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<NavConfiguration> mNavConfigurationProvider,
      Provider<Context> mContextAndContextProvider,
      Provider<Bus> mBusProvider) {
    return new NavTabsLayout_Factory(
        contextProvider,
        mPermissionsProvider,
        mNavConfigurationProvider,
        mContextAndContextProvider,
        mBusProvider);
  }

  public static NavTabsLayout newNavTabsLayout(Context context) {
    return new NavTabsLayout(context);
  }
}
