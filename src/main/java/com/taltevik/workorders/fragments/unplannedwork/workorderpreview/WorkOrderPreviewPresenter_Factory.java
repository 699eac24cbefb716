/*
 * Builds WorkOrderPreviewPresenter instances for Dagger. Each get calls the no-argument
 * constructor, then sets the eight members inherited from CreateWorkOrderPresenter through that
 * class's injector, and finally the presenter's own repository. The nine providers are held in
 * fields and each is queried once per get. Whether two presenters share a dependency therefore
 * depends on the bindings behind those providers, not on this class.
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

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkOrderPreviewPresenter_Factory implements Factory<WorkOrderPreviewPresenter> {
  /**
   * Typed as the base contract's View, but the preview presenter casts mView to
   * WorkOrderPreviewContract.View. The bound object must implement that interface too, or start
   * fails with a ClassCastException.
   */
  private final Provider<CreateWorkOrderContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<LoaderManager> mLoaderManagerProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Permissions> mPermissionsProvider;

  /**
   * Its value is applied through
   * CreateWorkOrderPresenter_MembersInjector.injectAssignActivityRequestCodes, not through one of
   * the presenter's own fields.
   */
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  /**
   * The only dependency declared on WorkOrderPreviewPresenter itself. The other eight belong to
   * its base class.
   */
  private final Provider<Repository> mRepositoryProvider;

  /**
   * Only stores the providers. Nothing is resolved until get is called.
   */
  public WorkOrderPreviewPresenter_Factory(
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

  @Override
  public WorkOrderPreviewPresenter get() {
    // The constructor takes no arguments, so every dependency arrives after construction. None of
    // them is available while the constructor runs.
    WorkOrderPreviewPresenter instance = newWorkOrderPreviewPresenter();
    CreateWorkOrderPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMLoaderManager(instance, mLoaderManagerProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    // Set last, by the presenter's own injector, because the field is declared on the subclass
    // rather than on CreateWorkOrderPresenter.
    WorkOrderPreviewPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  /**
   * Static entry point that builds a factory from the same nine providers, in the same order as
   * the constructor.
   */
  public static WorkOrderPreviewPresenter_Factory create(
      Provider<CreateWorkOrderContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Bus> mBusProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new WorkOrderPreviewPresenter_Factory(mViewProvider, mContextProvider, mSIUnitsProvider, mBusProvider, mLoaderManagerProvider, mDependencyLoaderManagerProvider, mPermissionsProvider, activityRequestCodeProvider, mRepositoryProvider);
  }

  /**
   * Constructs without injecting anything. A caller using this directly must apply the members
   * injector itself before calling start.
   */
  public static WorkOrderPreviewPresenter newWorkOrderPreviewPresenter() {
    return new WorkOrderPreviewPresenter();
  }
}
