/*
 * Builds WorkOrderDetailsPresenter instances. get() passes the view to the constructor, then uses
 * the member injector to set the context, dependency loader manager and bus fields. It then hands
 * the activity request code to an injection method. Each get() queries all five providers again,
 * so each presenter receives what those providers currently return. newWorkOrderDetailsPresenter
 * only runs the constructor and skips all field and method injection.
 */
package com.taltevik.workorders.activities.workorderdetails;

import android.content.Context;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkOrderDetailsPresenter_Factory
    implements Factory<WorkOrderDetailsPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  private final Provider<WorkOrderDetailsContract.View> viewProvider;

  public WorkOrderDetailsPresenter_Factory(
      Provider<WorkOrderDetailsContract.View> viewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.viewProvider = viewProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public WorkOrderDetailsPresenter get() {
    // The constructor sees only the view; the context, loader manager and bus are set afterwards,
    // so the constructor cannot rely on them.
    WorkOrderDetailsPresenter instance = new WorkOrderDetailsPresenter(viewProvider.get());
    WorkOrderDetailsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    WorkOrderDetailsPresenter_MembersInjector.injectMDependencyLoaderManager(
        instance, mDependencyLoaderManagerProvider.get());
    WorkOrderDetailsPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    // Runs last, after the three field injections, so whatever the presenter does with the request
    // code can already use those fields.
    WorkOrderDetailsPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is created until get().
   */
  public static WorkOrderDetailsPresenter_Factory create(
      Provider<WorkOrderDetailsContract.View> viewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new WorkOrderDetailsPresenter_Factory(
        viewProvider,
        mContextProvider,
        mDependencyLoaderManagerProvider,
        mBusProvider,
        activityRequestCodeProvider);
  }

  public static WorkOrderDetailsPresenter newWorkOrderDetailsPresenter(
      WorkOrderDetailsContract.View view) {
    return new WorkOrderDetailsPresenter(view);
  }
}
