/*
 * Supplies the HarvestPresenter dependencies that are not constructor arguments: four fields and a
 * request-code value passed to assignActivityRequestCodes. injectMembers takes one value from each
 * provider and applies them in a fixed order, ending with the method call. The public static
 * inject methods are also called by HarvestPresenter_Factory, so both paths share the same
 * assignment steps. They write the presenter's fields directly, so those fields must stay visible
 * to this package.
 */
package com.taltevik.workorders.activities.workorderdetails.harvest;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so each injectMembers call resolves the dependencies again.
 */
public final class HarvestPresenter_MembersInjector implements MembersInjector<HarvestPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public HarvestPresenter_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<HarvestPresenter> create(
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new HarvestPresenter_MembersInjector(
        mContextProvider,
        mDependencyLoaderManagerProvider,
        mBusProvider,
        mPermissionsProvider,
        activityRequestCodeProvider);
  }

  /**
   * Use this on a presenter that already exists, such as one built with newHarvestPresenter, to
   * give it the same state a factory-built one receives.
   */
  @Override
  public void injectMembers(HarvestPresenter instance) {
    injectMContext(instance, mContextProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
    // Kept last so the presenter's request-code handling runs after every field it might read is
    // set.
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  public static void injectMContext(HarvestPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMDependencyLoaderManager(
      HarvestPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMBus(HarvestPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMPermissions(HarvestPresenter instance, Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }

  /**
   * Unlike the other helpers, this one stores nothing itself and leaves it to the presenter to
   * decide what to keep from the value.
   */
  public static void injectAssignActivityRequestCodes(
      HarvestPresenter instance, ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
