/*
 * Sets the injectable fields of a TaskDetailsPresenter in this package from eight providers. Seven
 * fields are filled through static helpers of the injector in the activities.taskdetails package,
 * and the repository through this class's own helper. Each injectMembers call calls get() once on
 * every provider, in a fixed order from view to repository, and stores nothing on the presenter
 * beyond what those helpers write.
 */
package com.taltevik.workorders.fragments.unplannedwork.taskdetails;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskDetailsPresenter_MembersInjector implements MembersInjector<TaskDetailsPresenter> {
  private final Provider<com.taltevik.workorders.activities.taskdetails.TaskDetailsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  /**
   * The parameter order differs from the field order: the repository provider comes last, after
   * the request code provider. Positional callers must match this order or providers of the wrong
   * type will fail to compile.
   */
  public TaskDetailsPresenter_MembersInjector(Provider<com.taltevik.workorders.activities.taskdetails.TaskDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider, Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider, Provider<Permissions> mPermissionsProvider,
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

  /**
   * Takes the same parameter order as the constructor and only wraps it.
   */
  public static MembersInjector<TaskDetailsPresenter> create(
      Provider<com.taltevik.workorders.activities.taskdetails.TaskDetailsContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<SIUnits> mSIUnitsProvider, Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new TaskDetailsPresenter_MembersInjector(mViewProvider, mContextProvider, mBusProvider, mDependencyLoaderManagerProvider, mSIUnitsProvider, mPermissionsProvider, activityRequestCodeProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(TaskDetailsPresenter instance) {
    // These helpers belong to the other package's injector, so changing those fields or helpers
    // there also changes what this presenter receives.
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    // The request code goes through a helper named injectAssignActivityRequestCodes rather than a
    // plain field setter.
    com.taltevik.workorders.activities.taskdetails.TaskDetailsPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    // The repository is set last, by this class's own helper.
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Static so that it can be called without an injector instance; it writes the field directly, so
   * mRepository must stay visible to this package.
   */
  public static void injectMRepository(TaskDetailsPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
