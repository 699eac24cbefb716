/*
 * Dagger factory for EditHarvestLoadPresenter. get() calls every provider, builds the presenter
 * through its constructor and then sets the activity request code through the base class's
 * member-injection method. Because injection happens after construction, the constructor never
 * sees the request code.
 */
package com.taltevik.workorders.activities.editharvestload;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditHarvestLoadPresenter_Factory implements Factory<EditHarvestLoadPresenter> {
  /**
   * Each provider is queried again on every get() call; whether that yields a new object depends
   * on how its binding is scoped.
   */
  private final Provider<EditHarvestLoadContract.View> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public EditHarvestLoadPresenter_Factory(
      Provider<EditHarvestLoadContract.View> viewProvider,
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
  public EditHarvestLoadPresenter get() {
    // Only the five constructor dependencies are passed here; the request code provider is read
    // separately below.
    EditHarvestLoadPresenter instance =
        newEditHarvestLoadPresenter(
            viewProvider.get(),
            contextProvider.get(),
            busProvider.get(),
            dependencyLoaderManagerProvider.get(),
            loaderManagerProvider.get());
    // The injected member is declared on BaseEditHarvestLoadPresenter, so the base class's
    // injector assigns it to this instance.
    BaseEditHarvestLoadPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Static factory that returns a new factory holding the same six providers, one for one.
   */
  public static EditHarvestLoadPresenter_Factory create(
      Provider<EditHarvestLoadContract.View> viewProvider,
      Provider<Context> contextProvider,
      Provider<Bus> busProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new EditHarvestLoadPresenter_Factory(
        viewProvider,
        contextProvider,
        busProvider,
        dependencyLoaderManagerProvider,
        loaderManagerProvider,
        activityRequestCodeProvider);
  }

  /**
   * Builds the presenter through the constructor only, so an instance made this way has no request
   * code assigned.
   */
  public static EditHarvestLoadPresenter newEditHarvestLoadPresenter(
      EditHarvestLoadContract.View view,
      Context context,
      Bus bus,
      DependencyLoaderManager dependencyLoaderManager,
      LoaderManager loaderManager) {
    return new EditHarvestLoadPresenter(
        view, context, bus, dependencyLoaderManager, loaderManager);
  }
}
