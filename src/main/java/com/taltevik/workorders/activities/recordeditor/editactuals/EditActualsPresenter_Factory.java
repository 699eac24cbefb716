/*
 * Builds EditActualsPresenter instances from seven providers, resolving fresh values on each get
 * call. get first runs the constructor with the view, loader manager, bus, context, dependency
 * loader manager and record. It then passes the activity request code through the base presenter's
 * injector method, so the code is applied only after construction finishes.
 * newEditActualsPresenter builds a presenter without that second step.
 */
package com.taltevik.workorders.activities.recordeditor.editactuals;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.editactuals.BaseEditActualsPresenter_MembersInjector;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.records.RawRecord;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditActualsPresenter_Factory implements Factory<EditActualsPresenter> {
  private final Provider<EditActualsContract.View> viewProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<Bus> busProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  /**
   * Fetched on each get call; the presenter wraps whatever record this provider returns as its
   * only record.
   */
  private final Provider<RawRecord> recordProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public EditActualsPresenter_Factory(
      Provider<EditActualsContract.View> viewProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<RawRecord> recordProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.viewProvider = viewProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.busProvider = busProvider;
    this.contextProvider = contextProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.recordProvider = recordProvider;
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
            dependencyLoaderManagerProvider.get(),
            recordProvider.get());
    // This step needs a constructed instance, so it cannot be a constructor argument; it is the
    // same call EditActualsPresenter_MembersInjector makes.
    BaseEditActualsPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    return instance;
  }

  public static EditActualsPresenter_Factory create(
      Provider<EditActualsContract.View> viewProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<RawRecord> recordProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new EditActualsPresenter_Factory(
        viewProvider,
        loaderManagerProvider,
        busProvider,
        contextProvider,
        dependencyLoaderManagerProvider,
        recordProvider,
        activityRequestCodeProvider);
  }

  /**
   * Unlike get, this skips the request-code step, so a presenter built here has no code assigned
   * until the caller applies one.
   */
  public static EditActualsPresenter newEditActualsPresenter(
      EditActualsContract.View view,
      LoaderManager loaderManager,
      Bus bus,
      Context context,
      DependencyLoaderManager dependencyLoaderManager,
      RawRecord record) {
    return new EditActualsPresenter(
        view, loaderManager, bus, context, dependencyLoaderManager, record);
  }
}
