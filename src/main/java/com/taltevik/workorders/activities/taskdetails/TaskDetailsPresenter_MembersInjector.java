/*
 * Fills a TaskDetailsPresenter's injected members from seven providers that are captured once,
 * through the constructor or create, and reused for every injection. Each injectMembers call pulls
 * one value from each provider with get() and hands it to the matching static setter. Six setters
 * write straight into presenter fields; the seventh passes the request code to the presenter's
 * assignActivityRequestCodes method instead. The static setters need no injector instance, so
 * callers can set a single member on their own.
 */
package com.taltevik.workorders.activities.taskdetails;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskDetailsPresenter_MembersInjector
    implements MembersInjector<TaskDetailsPresenter> {
  private final Provider<TaskDetailsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public TaskDetailsPresenter_MembersInjector(
      Provider<TaskDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  /**
   * Builds the same injector as the constructor but returns it as the MembersInjector interface.
   */
  public static MembersInjector<TaskDetailsPresenter> create(
      Provider<TaskDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new TaskDetailsPresenter_MembersInjector(
        mViewProvider,
        mContextProvider,
        mBusProvider,
        mDependencyLoaderManagerProvider,
        mSIUnitsProvider,
        mPermissionsProvider,
        activityRequestCodeProvider);
  }

  /**
   * Whether repeated get() calls share one object or create new ones is decided by each provider's
   * binding, not here.
   */
  @Override
  public void injectMembers(TaskDetailsPresenter instance) {
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
    // Runs after all six field assignments, so every one of those fields is already set when
    // assignActivityRequestCodes executes.
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * Each setter assigns its field directly, which requires the presenter's fields to be visible
   * from this package; a null argument is stored as it is.
   */
  public static void injectMView(TaskDetailsPresenter instance, TaskDetailsContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(TaskDetailsPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(TaskDetailsPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMDependencyLoaderManager(
      TaskDetailsPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMSIUnits(TaskDetailsPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }

  public static void injectMPermissions(TaskDetailsPresenter instance, Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }

  /**
   * Unlike the other setters, this invokes a presenter method, so any logic in
   * assignActivityRequestCodes runs during injection.
   */
  public static void injectAssignActivityRequestCodes(
      TaskDetailsPresenter instance, ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
