/*
 * Creates EquipmentTotalsPresenter instances and fills their fields. get builds a presenter with
 * the no-argument constructor, then injects the view, context, unit helpers and bus through the
 * parent presenter's injector, and the repository through this package's injector. Each get draws
 * a fresh value from each of the six providers, so every call returns a separate, fully injected
 * presenter; nothing is cached here.
 */
package com.taltevik.workorders.fragments.unplannedwork.equipmenttotals;

import android.content.Context;

import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EquipmentTotalsPresenter_Factory implements Factory<EquipmentTotalsPresenter> {
  /**
   * Typed to the parent contract's View, matching the field it fills on the parent presenter.
   */
  private final Provider<com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<ConversionManager> mConversionManagerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Repository> mRepositoryProvider;

  public EquipmentTotalsPresenter_Factory(
      Provider<com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<ConversionManager> mConversionManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mConversionManagerProvider = mConversionManagerProvider;
    this.mBusProvider = mBusProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public EquipmentTotalsPresenter get() {
    // Fields are set after construction because the constructor takes no arguments. The five
    // parent-class fields are set first, and the repository declared in this package is set last.
    EquipmentTotalsPresenter instance = newEquipmentTotalsPresenter();
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMConversionManager(instance, mConversionManagerProvider.get());
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    EquipmentTotalsPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; no dependency is resolved until get is called.
   */
  public static EquipmentTotalsPresenter_Factory create(
      Provider<com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<ConversionManager> mConversionManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider) {
    return new EquipmentTotalsPresenter_Factory(mViewProvider, mContextProvider, mSIUnitsProvider, mConversionManagerProvider, mBusProvider, mRepositoryProvider);
  }

  /**
   * Returns a presenter with every field still unset; get injects them right after.
   */
  public static EquipmentTotalsPresenter newEquipmentTotalsPresenter() {
    return new EquipmentTotalsPresenter();
  }
}
