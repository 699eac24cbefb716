/*
 * Builds ready-to-use InputApplicationPresenter objects. get() creates a bare presenter, then sets
 * its seven dependencies through the static setters of InputApplicationPresenter_MembersInjector,
 * asking each provider once. The seven providers are fixed at construction and used by every get()
 * call, so the factory keeps no other state.
 */
package com.taltevik.workorders.activities.recordeditor.inputapplication;

import android.content.Context;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputApplicationPresenter_Factory implements Factory<InputApplicationPresenter> {
  /**
   * Providers are kept rather than their values, so each get() asks them again. Whether that
   * yields a fresh or a shared object depends on the provider.
   */
  private final Provider<RawRecord> mRecordProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<InputApplicationContract.View> mViewProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Repository> mRepositoryProvider;

  public InputApplicationPresenter_Factory(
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

  @Override
  public InputApplicationPresenter get() {
    // Every call builds a new presenter with the no-argument constructor. Its fields stay unset
    // until the setters below run, so the presenter is not ready before get() returns.
    InputApplicationPresenter instance = new InputApplicationPresenter();
    // The setters write the presenter's fields directly, which needs them to be visible within
    // this package. They run in parameter order, record first and repository last.
    InputApplicationPresenter_MembersInjector.injectMRecord(instance, mRecordProvider.get());
    InputApplicationPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    InputApplicationPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    InputApplicationPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    InputApplicationPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    InputApplicationPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    InputApplicationPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor; it takes the providers in the same order and adds no
   * checks.
   */
  public static InputApplicationPresenter_Factory create(
      Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider,
      Provider<InputApplicationContract.View> mViewProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Repository> mRepositoryProvider) {
    return new InputApplicationPresenter_Factory(
        mRecordProvider,
        mContextProvider,
        mViewProvider,
        mBusProvider,
        mDependencyLoaderManagerProvider,
        mSIUnitsProvider,
        mRepositoryProvider);
  }

  /**
   * Returns a presenter with none of the seven fields set. The caller must inject it, for example
   * through the members injector, before calling into it.
   */
  public static InputApplicationPresenter newInputApplicationPresenter() {
    return new InputApplicationPresenter();
  }
}
