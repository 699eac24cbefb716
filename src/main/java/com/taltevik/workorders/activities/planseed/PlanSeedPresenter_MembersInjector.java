/*
 * Fills the five injectable fields of a PlanSeedPresenter from Dagger providers. The constructor
 * or the static create method stores the providers. injectMembers then asks each provider for a
 * value and hands it to the matching static setter, in the order context, dependency loader
 * manager, bus, view, units. The static setters write straight to the presenter's fields, so other
 * code that builds the presenter itself can also call them one at a time.
 */
package com.taltevik.workorders.activities.planseed;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanSeedPresenter_MembersInjector implements MembersInjector<PlanSeedPresenter> {
  /**
   * Providers are kept rather than values, so each injectMembers call takes a fresh get() from
   * every provider. Whether that yields a new or a shared object depends on how the provider is
   * scoped.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<PlanSeedContract.View> mViewProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  public PlanSeedPresenter_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<PlanSeedContract.View> mViewProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
    this.mViewProvider = mViewProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
  }

  public static MembersInjector<PlanSeedPresenter> create(
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<PlanSeedContract.View> mViewProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    return new PlanSeedPresenter_MembersInjector(
        mContextProvider,
        mDependencyLoaderManagerProvider,
        mBusProvider,
        mViewProvider,
        mSIUnitsProvider);
  }

  @Override
  public void injectMembers(PlanSeedPresenter instance) {
    injectMContext(instance, mContextProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
  }

  public static void injectMContext(PlanSeedPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMDependencyLoaderManager(PlanSeedPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMBus(PlanSeedPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMView(PlanSeedPresenter instance, PlanSeedContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMSIUnits(PlanSeedPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }
}
