/*
 * Builds SoilSamplingPresenter instances from six providers. The view, work order and context go
 * to the constructor; afterwards the context, loader manager, bus and permissions are set on the
 * presenter's fields through SoilSamplingPresenter_MembersInjector. create only wraps the
 * providers, while newSoilSamplingPresenter calls the constructor alone and leaves those fields
 * unset.
 */
package com.taltevik.workorders.activities.workorderdetails.soilsampling;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link SoilSamplingPresenter}.
 */
public final class SoilSamplingPresenter_Factory implements Factory<SoilSamplingPresenter> {
  private final Provider<SoilSamplingContract.View> viewProvider;
  private final Provider<WorkOrder> workOrderProvider;
  private final Provider<Context> contextProvider;
  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;
  private final Provider<Bus> busProvider;
  private final Provider<Permissions> permissionsProvider;

  public SoilSamplingPresenter_Factory(
      Provider<SoilSamplingContract.View> viewProvider,
      Provider<WorkOrder> workOrderProvider,
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<Permissions> permissionsProvider) {
    this.viewProvider = viewProvider;
    this.workOrderProvider = workOrderProvider;
    this.contextProvider = contextProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.busProvider = busProvider;
    this.permissionsProvider = permissionsProvider;
  }

  /**
   * Each call asks every provider again, and the context provider is called twice: once for the
   * constructor and once for the mContext field.
   */
  @Override
  public SoilSamplingPresenter get() {
    SoilSamplingPresenter instance =
        new SoilSamplingPresenter(
            viewProvider.get(), workOrderProvider.get(), contextProvider.get());
    SoilSamplingPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    SoilSamplingPresenter_MembersInjector.injectMDependencyLoaderManager(
        instance, dependencyLoaderManagerProvider.get());
    SoilSamplingPresenter_MembersInjector.injectMBus(instance, busProvider.get());
    SoilSamplingPresenter_MembersInjector.injectMPermissions(instance, permissionsProvider.get());
    return instance;
  }

  public static SoilSamplingPresenter_Factory create(
      Provider<SoilSamplingContract.View> viewProvider,
      Provider<WorkOrder> workOrderProvider,
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<Permissions> permissionsProvider) {
    return new SoilSamplingPresenter_Factory(
        viewProvider,
        workOrderProvider,
        contextProvider,
        dependencyLoaderManagerProvider,
        busProvider,
        permissionsProvider);
  }

  /**
   * Skips field injection, so mContext, the loader manager, bus and permissions must be set before
   * the presenter's start() or click handlers run.
   */
  public static SoilSamplingPresenter newSoilSamplingPresenter(
      SoilSamplingContract.View view, WorkOrder workOrder, Context context) {
    return new SoilSamplingPresenter(view, workOrder, context);
  }
}
