/*
 * Builds an EquipmentTotalsPresenter by creating it with its no-argument constructor and then
 * setting the view, context, unit helper, conversion manager and bus through the static setters of
 * the presenter's members injector. Each get() call yields a new presenter and takes a fresh value
 * from every provider.
 */
package com.taltevik.workorders.activities.equipmenttotals;

import android.content.Context;

import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EquipmentTotalsPresenter_Factory implements Factory<EquipmentTotalsPresenter> {
  private final Provider<EquipmentTotalsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<ConversionManager> mConversionManagerProvider;

  private final Provider<Bus> mBusProvider;

  public EquipmentTotalsPresenter_Factory(
      Provider<EquipmentTotalsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<ConversionManager> mConversionManagerProvider,
      Provider<Bus> mBusProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mConversionManagerProvider = mConversionManagerProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public EquipmentTotalsPresenter get() {
    // The injected fields are set only after the constructor returns, so the constructor can't use
    // them, and the presenter waits until start to read them.
    EquipmentTotalsPresenter instance = newEquipmentTotalsPresenter();
    EquipmentTotalsPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    EquipmentTotalsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    EquipmentTotalsPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    EquipmentTotalsPresenter_MembersInjector.injectMConversionManager(instance, mConversionManagerProvider.get());
    EquipmentTotalsPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  public static EquipmentTotalsPresenter_Factory create(
      Provider<EquipmentTotalsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<ConversionManager> mConversionManagerProvider,
      Provider<Bus> mBusProvider) {
    return new EquipmentTotalsPresenter_Factory(mViewProvider, mContextProvider, mSIUnitsProvider, mConversionManagerProvider, mBusProvider);
  }

  /**
   * Returns a presenter with none of its injected fields set; a caller using it alone has to
   * inject them before calling start.
   */
  public static EquipmentTotalsPresenter newEquipmentTotalsPresenter() {
    return new EquipmentTotalsPresenter();
  }
}
