/*
 * Sets the presenter's injected fields from five providers: the view, the activity context, the
 * unit helper, the conversion manager and the bus. injectMembers takes one value from each
 * provider per call, in the same order as the presenter factory, and passes it to a static setter.
 * The factory calls those setters too, right after constructing the presenter.
 */
package com.taltevik.workorders.activities.equipmenttotals;

import android.content.Context;

import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipmentTotalsPresenter_MembersInjector implements MembersInjector<EquipmentTotalsPresenter> {
  private final Provider<EquipmentTotalsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<ConversionManager> mConversionManagerProvider;

  private final Provider<Bus> mBusProvider;

  public EquipmentTotalsPresenter_MembersInjector(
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

  public static MembersInjector<EquipmentTotalsPresenter> create(
      Provider<EquipmentTotalsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<ConversionManager> mConversionManagerProvider,
      Provider<Bus> mBusProvider) {
    return new EquipmentTotalsPresenter_MembersInjector(mViewProvider, mContextProvider, mSIUnitsProvider, mConversionManagerProvider, mBusProvider);
  }

  /**
   * Fills every injected field of an already constructed presenter, pulling a new value from each
   * provider on each call.
   */
  @Override
  public void injectMembers(EquipmentTotalsPresenter instance) {
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
    injectMConversionManager(instance, mConversionManagerProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Each setter assigns the field directly, which works because the presenter's injected fields
   * are not private and the presenter is in this package.
   */
  public static void injectMView(EquipmentTotalsPresenter instance,
      EquipmentTotalsContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(EquipmentTotalsPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMSIUnits(EquipmentTotalsPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }

  /**
   * The conversion manager set here is the one start registers the presenter with as its load
   * listener.
   */
  public static void injectMConversionManager(EquipmentTotalsPresenter instance,
      ConversionManager mConversionManager) {
    instance.mConversionManager = mConversionManager;
  }

  public static void injectMBus(EquipmentTotalsPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
