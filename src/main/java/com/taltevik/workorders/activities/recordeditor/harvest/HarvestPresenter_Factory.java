/*
 * Builds HarvestPresenter instances for Dagger by creating the presenter with its no-argument
 * constructor and then filling it in. It holds one Provider per dependency. Each get() call asks
 * every provider for a fresh value and passes it to the static methods of
 * HarvestPresenter_MembersInjector, which write the presenter's fields and finally call
 * assignActivityRequestCodes. Whether two presenters share a dependency depends on how each
 * provider is scoped, not on this factory.
 */
package com.taltevik.workorders.activities.recordeditor.harvest;

import android.content.Context;

import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HarvestPresenter_Factory implements Factory<HarvestPresenter> {
  /**
   * The nine provider fields are set once in the constructor and read only in get(), once per
   * call. Their order matches the create and constructor parameter lists.
   */
  private final Provider<RawRecord> mRecordProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<HarvestContract.View> mViewProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<ConversionManager> mConversionManagerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public HarvestPresenter_Factory(Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider, Provider<HarvestContract.View> mViewProvider,
      Provider<Bus> mBusProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider, Provider<ConversionManager> mConversionManagerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mRecordProvider = mRecordProvider;
    this.mContextProvider = mContextProvider;
    this.mViewProvider = mViewProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mConversionManagerProvider = mConversionManagerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  /**
   * Construction and injection are separate steps: the presenter is built empty, then each
   * dependency is set through the injector's static methods. assignActivityRequestCodes is invoked
   * last, so by the time it runs, every other injected field is already set.
   */
  @Override
  public HarvestPresenter get() {
    HarvestPresenter instance = newHarvestPresenter();
    HarvestPresenter_MembersInjector.injectMRecord(instance, mRecordProvider.get());
    HarvestPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    HarvestPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    HarvestPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    HarvestPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    HarvestPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    HarvestPresenter_MembersInjector.injectMConversionManager(instance, mConversionManagerProvider.get());
    HarvestPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    HarvestPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Static equivalent of the constructor. It takes the same nine providers in the same order, so a
   * caller that swaps two providers of compatible types would wire the wrong dependency.
   */
  public static HarvestPresenter_Factory create(Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider, Provider<HarvestContract.View> mViewProvider,
      Provider<Bus> mBusProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider, Provider<ConversionManager> mConversionManagerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new HarvestPresenter_Factory(mRecordProvider, mContextProvider, mViewProvider, mBusProvider, mDependencyLoaderManagerProvider, mSIUnitsProvider, mConversionManagerProvider, mRepositoryProvider, activityRequestCodeProvider);
  }

  /**
   * Only constructs the presenter. A presenter obtained here has none of its injected fields set
   * and assignActivityRequestCodes has not run until the injector methods are applied to it.
   */
  public static HarvestPresenter newHarvestPresenter() {
    return new HarvestPresenter();
  }
}
