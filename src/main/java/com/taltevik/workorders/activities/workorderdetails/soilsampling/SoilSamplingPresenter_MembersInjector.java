/*
 * Sets the four dependencies of a SoilSamplingPresenter by reading one value from each held
 * provider and assigning it to the matching presenter field. The providers are captured once, at
 * construction or through create, and each call to injectMembers reads them again. Fields are
 * assigned in a fixed order: context, dependency loader manager, bus, then permissions. The static
 * single-field setters can also be called directly on an already-built presenter, without an
 * injector instance.
 */
package com.taltevik.workorders.activities.workorderdetails.soilsampling;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SoilSamplingPresenter_MembersInjector implements MembersInjector<SoilSamplingPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Permissions> mPermissionsProvider;

  public SoilSamplingPresenter_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Permissions> mPermissionsProvider) {
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
    this.mPermissionsProvider = mPermissionsProvider;
  }

  public static MembersInjector<SoilSamplingPresenter> create(
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Permissions> mPermissionsProvider) {
    return new SoilSamplingPresenter_MembersInjector(mContextProvider, mDependencyLoaderManagerProvider, mBusProvider, mPermissionsProvider);
  }

  /**
   * Each call asks every provider for a value, so whether the presenter gets a shared or a new
   * object depends on how each provider is bound.
   */
  @Override
  public void injectMembers(SoilSamplingPresenter instance) {
    injectMContext(instance, mContextProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
  }

  /**
   * The presenter fields are written directly, so they must be visible from this package and must
   * not be final.
   */
  public static void injectMContext(SoilSamplingPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMDependencyLoaderManager(SoilSamplingPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMBus(SoilSamplingPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMPermissions(SoilSamplingPresenter instance, Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }
}
