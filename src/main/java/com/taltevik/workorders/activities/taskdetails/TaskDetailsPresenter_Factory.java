/*
 * Creates TaskDetailsPresenter instances: get() calls the no-argument constructor, then fills the
 * presenter's seven dependencies one at a time through TaskDetailsPresenter_MembersInjector. Every
 * get() builds a new presenter and asks each provider again, so whether the view, bus or other
 * dependencies are shared between presenters depends on how those providers are scoped. create()
 * only wraps the providers; no presenter exists until get() is called.
 */
package com.taltevik.workorders.activities.taskdetails;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each field holds one provider and is read only inside get(), after the instance has been
 * constructed.
 */
public final class TaskDetailsPresenter_Factory implements Factory<TaskDetailsPresenter> {
  private final Provider<TaskDetailsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public TaskDetailsPresenter_Factory(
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

  @Override
  public TaskDetailsPresenter get() {
    // The instance is incomplete until all injector calls below have run, so it must not be handed
    // out before then. The last dependency goes through injectAssignActivityRequestCodes instead
    // of a field-named injector.
    TaskDetailsPresenter instance = newTaskDetailsPresenter();
    TaskDetailsPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    TaskDetailsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    TaskDetailsPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    TaskDetailsPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    TaskDetailsPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    TaskDetailsPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    TaskDetailsPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Static entry point that takes the same seven providers in the same order as the constructor.
   */
  public static TaskDetailsPresenter_Factory create(
      Provider<TaskDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new TaskDetailsPresenter_Factory(mViewProvider, mContextProvider, mBusProvider, mDependencyLoaderManagerProvider, mSIUnitsProvider, mPermissionsProvider, activityRequestCodeProvider);
  }

  /**
   * Returns a presenter with nothing injected; it is usable only after the injector calls made in
   * get().
   */
  public static TaskDetailsPresenter newTaskDetailsPresenter() {
    return new TaskDetailsPresenter();
  }
}
