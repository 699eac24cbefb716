/*
 * Fills MixCalculatorActivity's two injected fields. injectMembers fetches a fresh value from each
 * provider on every call and assigns it through static setters that write the activity's
 * package-visible fields directly.
 */
package com.taltevik.workorders.activities;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.units.SIUnits;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MixCalculatorActivity_MembersInjector implements MembersInjector<MixCalculatorActivity> {
  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  public MixCalculatorActivity_MembersInjector(
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
  }

  /**
   * Static factory equivalent to the constructor; the providers are stored, not called, until
   * injectMembers runs.
   */
  public static MembersInjector<MixCalculatorActivity> create(
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    return new MixCalculatorActivity_MembersInjector(
        mDependencyLoaderManagerProvider, mSIUnitsProvider);
  }

  @Override
  public void injectMembers(MixCalculatorActivity instance) {
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
  }

  public static void injectMDependencyLoaderManager(
      MixCalculatorActivity instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMSIUnits(MixCalculatorActivity instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }
}
