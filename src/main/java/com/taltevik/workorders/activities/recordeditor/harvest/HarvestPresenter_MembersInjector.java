/*
 * Fills in the injectable members of an already constructed HarvestPresenter. injectMembers draws
 * one value from each of nine providers and hands it to a matching static method. Eight of these
 * write straight into a presenter field, and the last calls assignActivityRequestCodes with the
 * request code. HarvestPresenter_Factory.get() calls the same static methods in the same order, so
 * both paths share one assignment routine. Because the fields are written directly, they must be
 * visible from this package and cannot be private.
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

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HarvestPresenter_MembersInjector implements MembersInjector<HarvestPresenter> {
  /**
   * The providers are kept rather than their values, so each injectMembers call queries every
   * provider again. Injecting two presenters therefore asks each provider twice.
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

  public HarvestPresenter_MembersInjector(Provider<RawRecord> mRecordProvider,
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
   * Returns the injector through the MembersInjector interface. Callers see only injectMembers,
   * while the static inject methods stay reachable by class name.
   */
  public static MembersInjector<HarvestPresenter> create(Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider, Provider<HarvestContract.View> mViewProvider,
      Provider<Bus> mBusProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider, Provider<ConversionManager> mConversionManagerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new HarvestPresenter_MembersInjector(mRecordProvider, mContextProvider, mViewProvider, mBusProvider, mDependencyLoaderManagerProvider, mSIUnitsProvider, mConversionManagerProvider, mRepositoryProvider, activityRequestCodeProvider);
  }

  /**
   * The fields are assigned before the request-code method runs. Calling this again on the same
   * presenter overwrites all eight fields and invokes assignActivityRequestCodes a second time.
   */
  @Override
  public void injectMembers(HarvestPresenter instance) {
    injectMRecord(instance, mRecordProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
    injectMConversionManager(instance, mConversionManagerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * A plain field write with no null check: if the provider yields null, mRecord stays null with
   * no error here.
   */
  public static void injectMRecord(HarvestPresenter instance, RawRecord mRecord) {
    instance.mRecord = mRecord;
  }

  public static void injectMContext(HarvestPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  /**
   * The view is typed by HarvestContract from the workorderdetails package, even though the
   * presenter lives under recordeditor.
   */
  public static void injectMView(HarvestPresenter instance, HarvestContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMBus(HarvestPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMDependencyLoaderManager(HarvestPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMSIUnits(HarvestPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }

  public static void injectMConversionManager(HarvestPresenter instance,
      ConversionManager mConversionManager) {
    instance.mConversionManager = mConversionManager;
  }

  public static void injectMRepository(HarvestPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  /**
   * Unlike the other eight methods, this one stores nothing itself. It passes the value to a
   * presenter method, so whatever HarvestPresenter does with the request code happens at this
   * point.
   */
  public static void injectAssignActivityRequestCodes(HarvestPresenter instance,
      ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
