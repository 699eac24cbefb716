/*
 * Injects an existing WorkOrderPreviewPresenter rather than creating one. injectMembers applies
 * the same eight base-class injections as the factory, then the repository, taking one value from
 * each of the nine providers per call. Its static injectMRepository is also what the factory uses
 * to set the subclass field, so both paths write that field the same way.
 */
package com.taltevik.workorders.fragments.unplannedwork.workorderpreview;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderContract;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderPresenter_MembersInjector;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkOrderPreviewPresenter_MembersInjector implements MembersInjector<WorkOrderPreviewPresenter> {
  /**
   * Like the factory's provider, the bound view must also implement WorkOrderPreviewContract.View,
   * because the presenter casts mView to that type.
   */
  private final Provider<CreateWorkOrderContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<LoaderManager> mLoaderManagerProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  /**
   * Feeds injectMRepository, the only member that this injector sets on the subclass.
   */
  private final Provider<Repository> mRepositoryProvider;

  /**
   * Only stores the providers. Nothing is resolved until injectMembers is called.
   */
  public WorkOrderPreviewPresenter_MembersInjector(
      Provider<CreateWorkOrderContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Bus> mBusProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mBusProvider = mBusProvider;
    this.mLoaderManagerProvider = mLoaderManagerProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  /**
   * Returns the injector under the MembersInjector interface, taking the providers in the same
   * order as the constructor.
   */
  public static MembersInjector<WorkOrderPreviewPresenter> create(
      Provider<CreateWorkOrderContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Bus> mBusProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new WorkOrderPreviewPresenter_MembersInjector(mViewProvider, mContextProvider, mSIUnitsProvider, mBusProvider, mLoaderManagerProvider, mDependencyLoaderManagerProvider, mPermissionsProvider, activityRequestCodeProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(WorkOrderPreviewPresenter instance) {
    // Base-class members go through CreateWorkOrderPresenter_MembersInjector's static methods
    // because they are declared there, not on this presenter.
    CreateWorkOrderPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMLoaderManager(instance, mLoaderManagerProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    // The subclass field is set last, after every inherited member, matching the factory's order.
    injectMRepository(instance, mRepositoryProvider.get());
  }

  public static void injectMRepository(WorkOrderPreviewPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
