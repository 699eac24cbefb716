/*
 * Fills the dependency fields of a WorkOrderListPresenter from eight Dagger providers. create
 * wraps the providers in an injector, and injectMembers takes one value from each provider in the
 * fixed order of the fields and passes it to a public static helper. Seven helpers write a
 * presenter field directly. The eighth hands the request code to the presenter's setRequestCodes
 * method, so that call always runs after the other seven fields are assigned. The static helpers
 * can also be called on their own, without an injector instance.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.views.NavTabsLayout;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkOrderListPresenter_MembersInjector implements MembersInjector<WorkOrderListPresenter> {
  /**
   * Each provider is held rather than its value, so every injectMembers call asks the provider
   * again. Whether that yields a new or a shared object depends on how the binding is scoped.
   */
  private final Provider<WorkOrderListContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<NavTabsLayout> mNavTabsLayoutProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<PreferenceUsecase> mPreferenceUsecaseProvider;

  private final Provider<DeprecationUsecase> mDeprecationUsecaseProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public WorkOrderListPresenter_MembersInjector(
      Provider<WorkOrderListContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<Bus> mBusProvider,
      Provider<PreferenceUsecase> mPreferenceUsecaseProvider,
      Provider<DeprecationUsecase> mDeprecationUsecaseProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mNavTabsLayoutProvider = mNavTabsLayoutProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.mBusProvider = mBusProvider;
    this.mPreferenceUsecaseProvider = mPreferenceUsecaseProvider;
    this.mDeprecationUsecaseProvider = mDeprecationUsecaseProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  /**
   * Returns the injector through the MembersInjector interface, so callers do not depend on this
   * concrete class.
   */
  public static MembersInjector<WorkOrderListPresenter> create(
      Provider<WorkOrderListContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<Bus> mBusProvider,
      Provider<PreferenceUsecase> mPreferenceUsecaseProvider,
      Provider<DeprecationUsecase> mDeprecationUsecaseProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new WorkOrderListPresenter_MembersInjector(
        mViewProvider,
        mContextProvider,
        mNavTabsLayoutProvider,
        mPermissionsProvider,
        mBusProvider,
        mPreferenceUsecaseProvider,
        mDeprecationUsecaseProvider,
        activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(WorkOrderListPresenter instance) {
    // If a provider throws here, injection stops partway and the fields after it stay unset.
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMNavTabsLayout(instance, mNavTabsLayoutProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMPreferenceUsecase(instance, mPreferenceUsecaseProvider.get());
    injectMDeprecationUsecase(instance, mDeprecationUsecaseProvider.get());
    // Runs last, so setRequestCodes can read any of the seven fields already assigned above.
    injectSetRequestCodes(instance, activityRequestCodeProvider.get());
  }

  public static void injectMView(WorkOrderListPresenter instance, WorkOrderListContract.View mView) {
    // These direct field writes require the presenter's fields to be visible from this package, so
    // they cannot be private.
    instance.mView = mView;
  }

  public static void injectMContext(WorkOrderListPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMNavTabsLayout(WorkOrderListPresenter instance, NavTabsLayout mNavTabsLayout) {
    instance.mNavTabsLayout = mNavTabsLayout;
  }

  public static void injectMPermissions(WorkOrderListPresenter instance, Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }

  public static void injectMBus(WorkOrderListPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMPreferenceUsecase(WorkOrderListPresenter instance,
      PreferenceUsecase mPreferenceUsecase) {
    instance.mPreferenceUsecase = mPreferenceUsecase;
  }

  public static void injectMDeprecationUsecase(WorkOrderListPresenter instance,
      DeprecationUsecase mDeprecationUsecase) {
    instance.mDeprecationUsecase = mDeprecationUsecase;
  }

  public static void injectSetRequestCodes(WorkOrderListPresenter instance,
      ActivityModule.ActivityRequestCode code) {
    // Unlike the other helpers, this goes through a method, so whatever setRequestCodes does with
    // the code happens during injection.
    instance.setRequestCodes(code);
  }
}
