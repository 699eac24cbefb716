/*
 * Writes the four injectable fields of an existing SoilSamplingPresenter. injectMembers reads each
 * stored provider once and hands the value to the matching static setter.
 * SoilSamplingPresenter_Factory calls the same setters after constructing a presenter.
 */
package com.taltevik.workorders.activities.recordeditor.soilsampling;

import android.content.Context;

import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.units.SIUnits;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SoilSamplingPresenter_MembersInjector implements MembersInjector<SoilSamplingPresenter> {
  private final Provider<RawRecord> mRecordProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SoilSamplingContract.View> mViewProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  public SoilSamplingPresenter_MembersInjector(
      Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider,
      Provider<SoilSamplingContract.View> mViewProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    this.mRecordProvider = mRecordProvider;
    this.mContextProvider = mContextProvider;
    this.mViewProvider = mViewProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
  }

  /**
   * Returns the injector through its interface type. Providers are not checked, so a null one
   * shows up only when injectMembers calls get() on it.
   */
  public static MembersInjector<SoilSamplingPresenter> create(
      Provider<RawRecord> mRecordProvider,
      Provider<Context> mContextProvider,
      Provider<SoilSamplingContract.View> mViewProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    return new SoilSamplingPresenter_MembersInjector(
        mRecordProvider, mContextProvider, mViewProvider, mSIUnitsProvider);
  }

  @Override
  public void injectMembers(SoilSamplingPresenter instance) {
    // Record, context, view and units are assigned in that order on each call, replacing earlier
    // values. If a provider throws, the fields after it keep their previous values.
    injectMRecord(instance, mRecordProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
  }

  /**
   * Direct field writes with no checks, so a null value is stored as given. The presenter's
   * callbacks guard only against a null record.
   */
  public static void injectMRecord(SoilSamplingPresenter instance, RawRecord mRecord) {
    instance.mRecord = mRecord;
  }

  public static void injectMContext(SoilSamplingPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMView(SoilSamplingPresenter instance, SoilSamplingContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMSIUnits(SoilSamplingPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }
}
