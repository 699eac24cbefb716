/*
 * Builds WorkOrderListPresenter for Dagger. get calls the three-argument constructor, then injects
 * each field and finally calls setRequestCodes. As a result, the view models exist before any
 * field is set and the request code is assigned last. Each get draws fresh values from every
 * provider.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.views.NavTabsLayout;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkOrderListPresenter_Factory implements Factory<WorkOrderListPresenter> {
  /**
   * One provider feeds both the constructor's activity context and the mContext field.
   */
  private final Provider<Context> mContextAndActivityContextProvider;

  /**
   * One provider feeds both the constructor's view argument and the mView field.
   */
  private final Provider<WorkOrderListContract.View> mViewAndViewProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<NavTabsLayout> mNavTabsLayoutProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<PreferenceUsecase> mPreferenceUsecaseProvider;

  private final Provider<DeprecationUsecase> mDeprecationUsecaseProvider;

  /**
   * Feeds setRequestCodes, the method-injection step.
   */
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public WorkOrderListPresenter_Factory(
      Provider<Context> mContextAndActivityContextProvider,
      Provider<WorkOrderListContract.View> mViewAndViewProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider, Provider<Permissions> mPermissionsProvider,
      Provider<Bus> mBusProvider, Provider<PreferenceUsecase> mPreferenceUsecaseProvider,
      Provider<DeprecationUsecase> mDeprecationUsecaseProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mContextAndActivityContextProvider = mContextAndActivityContextProvider;
    this.mViewAndViewProvider = mViewAndViewProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mNavTabsLayoutProvider = mNavTabsLayoutProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.mBusProvider = mBusProvider;
    this.mPreferenceUsecaseProvider = mPreferenceUsecaseProvider;
    this.mDeprecationUsecaseProvider = mDeprecationUsecaseProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public WorkOrderListPresenter get() {
    // The constructor runs first, so mViewModel and mDrawerStateViewModel are set before any
    // field.
    WorkOrderListPresenter instance = newWorkOrderListPresenter(
        mContextAndActivityContextProvider.get(), mViewAndViewProvider.get(), viewModelFactoryProvider.get());
    // The view and context are requested again here. A provider that returns new instances would
    // give these fields different objects than the constructor received.
    WorkOrderListPresenter_MembersInjector.injectMView(instance, mViewAndViewProvider.get());
    WorkOrderListPresenter_MembersInjector.injectMContext(instance, mContextAndActivityContextProvider.get());
    WorkOrderListPresenter_MembersInjector.injectMNavTabsLayout(instance, mNavTabsLayoutProvider.get());
    WorkOrderListPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    WorkOrderListPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    WorkOrderListPresenter_MembersInjector.injectMPreferenceUsecase(instance, mPreferenceUsecaseProvider.get());
    WorkOrderListPresenter_MembersInjector.injectMDeprecationUsecase(instance, mDeprecationUsecaseProvider.get());
    // Last step: takes the next code from the activity counter and stores it in the presenter's
    // static field.
    WorkOrderListPresenter_MembersInjector.injectSetRequestCodes(instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Only wraps the providers. No presenter exists until get is called.
   */
  public static WorkOrderListPresenter_Factory create(
      Provider<Context> mContextAndActivityContextProvider,
      Provider<WorkOrderListContract.View> mViewAndViewProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider, Provider<Permissions> mPermissionsProvider,
      Provider<Bus> mBusProvider, Provider<PreferenceUsecase> mPreferenceUsecaseProvider,
      Provider<DeprecationUsecase> mDeprecationUsecaseProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new WorkOrderListPresenter_Factory(mContextAndActivityContextProvider, mViewAndViewProvider, viewModelFactoryProvider, mNavTabsLayoutProvider, mPermissionsProvider, mBusProvider, mPreferenceUsecaseProvider, mDeprecationUsecaseProvider, activityRequestCodeProvider);
  }

  /**
   * Constructor-only path: the returned presenter has no injected fields and no request code set.
   */
  public static WorkOrderListPresenter newWorkOrderListPresenter(Context activityContext,
      WorkOrderListContract.View workOrderListView, ViewModelProvider.Factory viewModelFactory) {
    return new WorkOrderListPresenter(activityContext, workOrderListView, viewModelFactory);
  }
}
