/*
 * Builds a CreateWorkOrderPresenter with all of its dependencies filled in, for use through
 * Dagger's Factory interface. The factory keeps one Provider per dependency and asks none of them
 * for a value until get() runs. get() creates the presenter with its no-argument constructor, then
 * passes each provider's value to the matching static setter in
 * CreateWorkOrderPresenter_MembersInjector, in a fixed order that ends with the activity request
 * code. Because every get() call asks each provider again, whether two presenters share a
 * dependency depends only on how that provider is scoped.
 */
package com.taltevik.workorders.activities.createworkorder;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateWorkOrderPresenter_Factory implements Factory<CreateWorkOrderPresenter> {
  private final Provider<CreateWorkOrderContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<LoaderManager> mLoaderManagerProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public CreateWorkOrderPresenter_Factory(
      Provider<CreateWorkOrderContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Bus> mBusProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mBusProvider = mBusProvider;
    this.mLoaderManagerProvider = mLoaderManagerProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public CreateWorkOrderPresenter get() {
    // The constructor takes no arguments, so every dependency arrives by assignment after
    // construction and none of them is set while the constructor body runs.
    CreateWorkOrderPresenter instance = new CreateWorkOrderPresenter();
    // These calls use the same static setters as injectMembers, so a presenter from this factory
    // ends up in the same state as one injected by the members injector.
    CreateWorkOrderPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMLoaderManager(instance, mLoaderManagerProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    CreateWorkOrderPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    // The request code comes last and goes through assignActivityRequestCodes rather than a field,
    // so that method runs after the other seven dependencies are already in place.
    CreateWorkOrderPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Does the same as the constructor, which lets callers build the factory from a static reference
   * without calling new.
   */
  public static CreateWorkOrderPresenter_Factory create(
      Provider<CreateWorkOrderContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Bus> mBusProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new CreateWorkOrderPresenter_Factory(mViewProvider, mContextProvider, mSIUnitsProvider, mBusProvider, mLoaderManagerProvider, mDependencyLoaderManagerProvider, mPermissionsProvider, activityRequestCodeProvider);
  }

  /**
   * Returns a presenter with none of the eight dependencies set, for callers that supply them
   * afterwards, for example through CreateWorkOrderPresenter_MembersInjector.injectMembers.
   */
  public static CreateWorkOrderPresenter newCreateWorkOrderPresenter() {
    return new CreateWorkOrderPresenter();
  }
}
