/*
 * Builds a PlanInputPresenter from six providers. Five of them feed the constructor, and the sixth
 * supplies the request-code counter, which is passed to the method-injected setter once the object
 * exists. Each get call makes a new presenter and reads each provider again.
 */
package com.taltevik.workorders.activities.planinput;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanInputPresenter_Factory implements Factory<PlanInputPresenter> {
  private final Provider<PlanInputContract.View> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public PlanInputPresenter_Factory(
      Provider<PlanInputContract.View> viewProvider,
      Provider<Context> contextProvider,
      Provider<Bus> busProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public PlanInputPresenter get() {
    // The instance is built first so that the method injection below has an object to act on.
    PlanInputPresenter instance =
        newPlanInputPresenter(
            viewProvider.get(),
            contextProvider.get(),
            busProvider.get(),
            dependencyLoaderManagerProvider.get(),
            loaderManagerProvider.get());
    // Runs the request-code assignment on the new instance before it is returned, so callers never
    // receive a presenter without its code.
    PlanInputPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Builds a factory that holds the providers without reading them. Values are read only when get
   * is called.
   */
  public static PlanInputPresenter_Factory create(
      Provider<PlanInputContract.View> viewProvider,
      Provider<Context> contextProvider,
      Provider<Bus> busProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new PlanInputPresenter_Factory(
        viewProvider,
        contextProvider,
        busProvider,
        dependencyLoaderManagerProvider,
        loaderManagerProvider,
        activityRequestCodeProvider);
  }

  /**
   * Builds the presenter from values already in hand. No method injection is done here, so a
   * caller using this directly must assign the request codes itself.
   */
  public static PlanInputPresenter newPlanInputPresenter(
      PlanInputContract.View view,
      Context context,
      Bus bus,
      DependencyLoaderManager dependencyLoaderManager,
      LoaderManager loaderManager) {
    return new PlanInputPresenter(view, context, bus, dependencyLoaderManager, loaderManager);
  }
}
