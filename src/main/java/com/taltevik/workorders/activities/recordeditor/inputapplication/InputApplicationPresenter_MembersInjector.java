/*
 * Sets the injectable fields of an existing InputApplicationPresenter. An instance made through
 * create() or the constructor keeps seven providers. injectMembers pulls one value from each and
 * writes it through the matching static setter. InputApplicationPresenter_Factory calls the same
 * static setters after constructing a presenter, so both paths assign the fields the same way.
 */
package com.taltevik.workorders.activities.recordeditor.inputapplication;

import android.content.Context;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputApplicationPresenter_MembersInjector implements MembersInjector<InputApplicationPresenter> {
  /**
   * Held for the injector's lifetime and read again on each injectMembers call.
   */
  private final Provider<RawRecord> mRecordProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<InputApplicationContract.View> mViewProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Repository> mRepositoryProvider;

  public InputApplicationPresenter_MembersInjector(
      Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider,
      Provider<InputApplicationContract.View> mViewProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mRecordProvider = mRecordProvider;
    this.mContextProvider = mContextProvider;
    this.mViewProvider = mViewProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface. It only wraps the constructor, so
   * a null provider fails later, when injectMembers calls get() on it.
   */
  public static MembersInjector<InputApplicationPresenter> create(
      Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider,
      Provider<InputApplicationContract.View> mViewProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Repository> mRepositoryProvider) {
    return new InputApplicationPresenter_MembersInjector(
        mRecordProvider,
        mContextProvider,
        mViewProvider,
        mBusProvider,
        mDependencyLoaderManagerProvider,
        mSIUnitsProvider,
        mRepositoryProvider);
  }

  @Override
  public void injectMembers(InputApplicationPresenter instance) {
    // Each provider is asked once per call, in declaration order. If one throws, the fields before
    // it are already set and the ones after it keep their previous values.
    injectMRecord(instance, mRecordProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * The static setters keep no state and do no null checks, so a null argument is stored as given.
   */
  public static void injectMRecord(
      InputApplicationPresenter instance, RawRecord mRecord) {
    // Plain field assignment, which works only because the presenter's fields have at least
    // package visibility.
    instance.mRecord = mRecord;
  }

  public static void injectMContext(
      InputApplicationPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMView(
      InputApplicationPresenter instance, InputApplicationContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMBus(InputApplicationPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMDependencyLoaderManager(
      InputApplicationPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMSIUnits(
      InputApplicationPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }

  public static void injectMRepository(
      InputApplicationPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
