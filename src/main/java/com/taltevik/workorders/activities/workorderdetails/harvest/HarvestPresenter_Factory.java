/*
 * Builds fully wired HarvestPresenter instances for Dagger through the Factory interface. Each
 * get() first calls the four-argument constructor with a view, a work order, a context and a
 * conversion manager. It then hands the new object to the static helpers of
 * HarvestPresenter_MembersInjector, which fill four fields and finish with
 * assignActivityRequestCodes. Both steps draw a value from each of the nine providers on every
 * call, so whether objects are shared between presenters depends on how those providers are
 * scoped. create wraps the constructor, and newHarvestPresenter builds a presenter from
 * constructor arguments alone.
 */
package com.taltevik.workorders.activities.workorderdetails.harvest;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.units.ConversionManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds only providers, never resolved values, so no dependency is looked up until get() runs.
 */
public final class HarvestPresenter_Factory implements Factory<HarvestPresenter> {
  private final Provider<HarvestContract.View> viewProvider;

  private final Provider<WorkOrder> workOrderProvider;

  /**
   * Supplies the Context passed to the constructor.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ConversionManager> conversionManagerProvider;

  /**
   * A second Context source, used for the mContext field after construction, so the constructor
   * argument and the field can be different objects if the bindings differ.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Permissions> mPermissionsProvider;

  /**
   * This value is passed to a presenter method rather than stored in a field.
   */
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public HarvestPresenter_Factory(Provider<HarvestContract.View> viewProvider,
      Provider<WorkOrder> workOrderProvider, Provider<Context> contextProvider,
      Provider<ConversionManager> conversionManagerProvider, Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider, Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.viewProvider = viewProvider;
    this.workOrderProvider = workOrderProvider;
    this.contextProvider = contextProvider;
    this.conversionManagerProvider = conversionManagerProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public HarvestPresenter get() {
    // The constructor runs before any member injection, so mContext, mDependencyLoaderManager,
    // mBus and mPermissions still hold their Java defaults (null) while it runs.
    HarvestPresenter instance =
        new HarvestPresenter(
            viewProvider.get(),
            workOrderProvider.get(),
            contextProvider.get(),
            conversionManagerProvider.get());
    HarvestPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    HarvestPresenter_MembersInjector.injectMDependencyLoaderManager(
        instance, mDependencyLoaderManagerProvider.get());
    HarvestPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    HarvestPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    // Runs after the four field assignments, so assignActivityRequestCodes can already read the
    // context, loader, bus and permissions.
    HarvestPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    return instance;
  }

  public static HarvestPresenter_Factory create(
      Provider<HarvestContract.View> viewProvider,
      Provider<WorkOrder> workOrderProvider,
      Provider<Context> contextProvider,
      Provider<ConversionManager> conversionManagerProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new HarvestPresenter_Factory(
        viewProvider,
        workOrderProvider,
        contextProvider,
        conversionManagerProvider,
        mContextProvider,
        mDependencyLoaderManagerProvider,
        mBusProvider,
        mPermissionsProvider,
        activityRequestCodeProvider);
  }

  /**
   * Skips member injection: the returned presenter has null injected fields and no request codes
   * until a caller supplies them, for example through HarvestPresenter_MembersInjector.
   */
  public static HarvestPresenter newHarvestPresenter(
      HarvestContract.View view, WorkOrder workOrder, Context context, ConversionManager manager) {
    return new HarvestPresenter(view, workOrder, context, manager);
  }
}
