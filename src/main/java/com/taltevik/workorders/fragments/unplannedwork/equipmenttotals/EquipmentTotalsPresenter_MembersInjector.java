/*
 * Injects all six fields of an existing EquipmentTotalsPresenter. Five are declared on the parent
 * presenter and set through the parent's injector; mRepository is declared here and set through
 * injectMRepository. Unlike the factory, this class does not construct the presenter:
 * injectMembers takes an instance built elsewhere and draws one fresh value from each provider per
 * call. The factory also calls the static injectMRepository, so both paths assign the repository
 * the same way.
 */
package com.taltevik.workorders.fragments.unplannedwork.equipmenttotals;

import android.content.Context;

import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EquipmentTotalsPresenter_MembersInjector implements MembersInjector<EquipmentTotalsPresenter> {
  private final Provider<com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<ConversionManager> mConversionManagerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Repository> mRepositoryProvider;

  public EquipmentTotalsPresenter_MembersInjector(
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

  /**
   * Only stores the providers; values are obtained inside injectMembers, once per call.
   */
  public static MembersInjector<EquipmentTotalsPresenter> create(
      Provider<com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<ConversionManager> mConversionManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider) {
    return new EquipmentTotalsPresenter_MembersInjector(mViewProvider, mContextProvider, mSIUnitsProvider, mConversionManagerProvider, mBusProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(EquipmentTotalsPresenter instance) {
    // Parent-declared fields go through the parent injector's static setters because those fields
    // belong to the parent presenter's class.
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMConversionManager(instance, mConversionManagerProvider.get());
    com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Assigns the package-private field directly, which requires this class to share the presenter's
   * package. It is also the setter the factory uses.
   */
  public static void injectMRepository(EquipmentTotalsPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
