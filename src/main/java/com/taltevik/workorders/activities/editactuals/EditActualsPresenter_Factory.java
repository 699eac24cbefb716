/*
 * Builds EditActualsPresenter instances for Dagger. It holds one provider for each constructor
 * argument, plus one for the activity request code. get() first constructs the presenter and only
 * then assigns the request codes through the base class's injector method. Request codes are
 * therefore unset while the constructor runs.
 */
package com.taltevik.workorders.activities.editactuals;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditActualsPresenter_Factory implements Factory<EditActualsPresenter> {
  private final Provider<EditActualsContract.View> viewProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<Bus> busProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public EditActualsPresenter_Factory(
      Provider<EditActualsContract.View> viewProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.viewProvider = viewProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.busProvider = busProvider;
    this.contextProvider = contextProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public EditActualsPresenter get() {
    EditActualsPresenter instance =
        new EditActualsPresenter(
            viewProvider.get(),
            loaderManagerProvider.get(),
            busProvider.get(),
            contextProvider.get(),
            dependencyLoaderManagerProvider.get());
    // Method injection happens after construction, so the constructor must not depend on request
    // codes.
    BaseEditActualsPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is fetched until get() is called.
   */
  public static EditActualsPresenter_Factory create(
      Provider<EditActualsContract.View> viewProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new EditActualsPresenter_Factory(
        viewProvider,
        loaderManagerProvider,
        busProvider,
        contextProvider,
        dependencyLoaderManagerProvider,
        activityRequestCodeProvider);
  }

  /**
   * Constructs the presenter without assigning request codes; a caller of this method must run
   * injectAssignActivityRequestCodes itself.
   */
  public static EditActualsPresenter newEditActualsPresenter(
      EditActualsContract.View view,
      LoaderManager loaderManager,
      Bus bus,
      Context context,
      DependencyLoaderManager dependencyLoaderManager) {
    return new EditActualsPresenter(
        view, loaderManager, bus, context, dependencyLoaderManager);
  }
}
