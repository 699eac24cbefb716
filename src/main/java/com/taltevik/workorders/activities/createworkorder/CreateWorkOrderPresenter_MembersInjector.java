/*
 * Fills the dependencies of a CreateWorkOrderPresenter that already exists. An instance holds one
 * Provider per dependency, and injectMembers takes a value from each one and hands it to one
 * static inject method per dependency. CreateWorkOrderPresenter_Factory calls these same static
 * methods directly, so both ways of building a presenter set it up in the same way. Seven of the
 * static methods write straight into presenter fields, which therefore must be visible to this
 * package. The eighth passes the request code to the presenter's assignActivityRequestCodes
 * method.
 */
package com.taltevik.workorders.activities.createworkorder;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateWorkOrderPresenter_MembersInjector implements MembersInjector<CreateWorkOrderPresenter> {
  /**
   * There is one provider per dependency, in the same order as the factory's fields and the
   * constructor parameters.
   */
  private final Provider<CreateWorkOrderContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<LoaderManager> mLoaderManagerProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public CreateWorkOrderPresenter_MembersInjector(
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

  /**
   * Returns the new injector typed as the MembersInjector interface; otherwise it does the same as
   * the constructor.
   */
  public static MembersInjector<CreateWorkOrderPresenter> create(
      Provider<CreateWorkOrderContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider,
      Provider<Bus> mBusProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new CreateWorkOrderPresenter_MembersInjector(mViewProvider, mContextProvider, mSIUnitsProvider, mBusProvider, mLoaderManagerProvider, mDependencyLoaderManagerProvider, mPermissionsProvider, activityRequestCodeProvider);
  }

  /**
   * Every provider is asked again on each call, so injecting the same presenter twice replaces all
   * eight dependencies with whatever the providers return at that moment.
   */
  @Override
  public void injectMembers(CreateWorkOrderPresenter instance) {
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMLoaderManager(instance, mLoaderManagerProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
    // This runs last, so assignActivityRequestCodes sees the view, context, units, bus, loader
    // managers and permissions already set.
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * Each of these setters is a bare field write with no check, so a null from a provider is stored
   * as it is.
   */
  public static void injectMView(CreateWorkOrderPresenter instance,
      CreateWorkOrderContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(CreateWorkOrderPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMSIUnits(CreateWorkOrderPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }

  public static void injectMBus(CreateWorkOrderPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMLoaderManager(CreateWorkOrderPresenter instance,
      LoaderManager mLoaderManager) {
    instance.mLoaderManager = mLoaderManager;
  }

  public static void injectMDependencyLoaderManager(CreateWorkOrderPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMPermissions(CreateWorkOrderPresenter instance,
      Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }

  /**
   * Unlike the other setters this one calls a method on the presenter, so what happens to arc is
   * decided by assignActivityRequestCodes.
   */
  public static void injectAssignActivityRequestCodes(CreateWorkOrderPresenter instance,
      ActivityModule.ActivityRequestCode arc) {
    instance.assignActivityRequestCodes(arc);
  }
}
