/*
 * Creates SoilSamplingPresenter instances for injection. get() builds a presenter with its
 * no-argument constructor and fills its four fields through the static setters of
 * SoilSamplingPresenter_MembersInjector, reading each provider once per call.
 */
package com.taltevik.workorders.activities.recordeditor.soilsampling;

import android.content.Context;

import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.units.SIUnits;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SoilSamplingPresenter_Factory implements Factory<SoilSamplingPresenter> {
  private final Provider<RawRecord> mRecordProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SoilSamplingContract.View> mViewProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  public SoilSamplingPresenter_Factory(
      Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider,
      Provider<SoilSamplingContract.View> mViewProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    this.mRecordProvider = mRecordProvider;
    this.mContextProvider = mContextProvider;
    this.mViewProvider = mViewProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
  }

  @Override
  public SoilSamplingPresenter get() {
    // Each call returns a new presenter. Its mOperatorHoursLocked flag is not touched here; the
    // presenter's own callbacks set it.
    SoilSamplingPresenter instance = new SoilSamplingPresenter();
    SoilSamplingPresenter_MembersInjector.injectMRecord(instance, mRecordProvider.get());
    SoilSamplingPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    SoilSamplingPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    SoilSamplingPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, with the same provider order.
   */
  public static SoilSamplingPresenter_Factory create(
      Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider,
      Provider<SoilSamplingContract.View> mViewProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    return new SoilSamplingPresenter_Factory(
        mRecordProvider, mContextProvider, mViewProvider, mSIUnitsProvider);
  }

  /**
   * Returns a presenter whose four fields are all unset, so it must be injected before start() or
   * any callback runs.
   */
  public static SoilSamplingPresenter newSoilSamplingPresenter() {
    return new SoilSamplingPresenter();
  }
}
