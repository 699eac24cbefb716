/*
 * Builds TaskDetailsPresenter instances by field injection. get creates the presenter with its
 * no-argument constructor, fills the fields declared on the general task-details presenter through
 * that class's injector, and finally sets mRepository. Every call to get asks each provider again
 * and returns a new presenter, so sharing one presenter per fragment depends on how the component
 * wraps this factory. The view provider yields the general task-details view, which is why the
 * presenter casts its view to the unplanned contract before using the extra methods.
 */
package com.taltevik.workorders.fragments.unplannedwork.taskdetails;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskDetailsPresenter_Factory implements Factory<TaskDetailsPresenter> {
  private final Provider<com.taltevik.workorders.activities.taskdetails.TaskDetailsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  private final Provider<Repository> mRepositoryProvider;

  /**
   * Stores the eight providers in the same order that create takes them; nothing is fetched until
   * get runs.
   */
  public TaskDetailsPresenter_Factory(
      Provider<com.taltevik.workorders.activities.taskdetails.TaskDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public TaskDetailsPresenter get() {
    // Fields are set after construction, so nothing injected is available inside the constructor.
    TaskDetailsPresenter instance = new TaskDetailsPresenter();
    // Base-class fields go first, through the activity-level task-details injector, because they
    // are declared on that class.
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMView(
        instance, mViewProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMContext(
        instance, mContextProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMBus(
        instance, mBusProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMDependencyLoaderManager(
        instance, mDependencyLoaderManagerProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMSIUnits(
        instance, mSIUnitsProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMPermissions(
        instance, mPermissionsProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    // The repository is set last, through this package's own injector for the unplanned presenter.
    TaskDetailsPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  /**
   * Static shorthand for the constructor, with the same argument order.
   */
  public static TaskDetailsPresenter_Factory create(
      Provider<com.taltevik.workorders.activities.taskdetails.TaskDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new TaskDetailsPresenter_Factory(
        mViewProvider,
        mContextProvider,
        mBusProvider,
        mDependencyLoaderManagerProvider,
        mSIUnitsProvider,
        mPermissionsProvider,
        activityRequestCodeProvider,
        mRepositoryProvider);
  }

  /**
   * Returns a presenter with no fields set, so callers must fill its view, context, repository and
   * other fields before using it.
   */
  public static TaskDetailsPresenter newTaskDetailsPresenter() {
    return new TaskDetailsPresenter();
  }
}
