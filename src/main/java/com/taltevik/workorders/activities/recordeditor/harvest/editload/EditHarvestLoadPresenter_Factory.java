/*
 * Builds EditHarvestLoadPresenter instances for Dagger in two steps. get() first draws six values
 * and passes them to the presenter's injecting constructor. It then calls the base presenter's
 * injector so that assignActivityRequestCodes receives the activity request code. Each get() call
 * queries every provider again.
 */
package com.taltevik.workorders.activities.recordeditor.harvest.editload;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.editharvestload.BaseEditHarvestLoadPresenter_MembersInjector;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.EditHarvestLoadNavigateEvent;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditHarvestLoadPresenter_Factory implements Factory<EditHarvestLoadPresenter> {
  private final Provider<EditHarvestLoadContract.View> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  private final Provider<EditHarvestLoadNavigateEvent> navigateEventProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public EditHarvestLoadPresenter_Factory(Provider<EditHarvestLoadContract.View> viewProvider,
      Provider<Context> contextProvider, Provider<Bus> busProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<EditHarvestLoadNavigateEvent> navigateEventProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.navigateEventProvider = navigateEventProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public EditHarvestLoadPresenter get() {
    // Argument order mirrors the constructor: view, context, bus, dependency loader manager,
    // navigate event, fragment loader manager.
    EditHarvestLoadPresenter instance = newEditHarvestLoadPresenter(viewProvider.get(), contextProvider.get(), busProvider.get(), dependencyLoaderManagerProvider.get(), navigateEventProvider.get(), loaderManagerProvider.get());
    // Runs only after the constructor has returned, so the base class's request-code method
    // operates on a fully constructed presenter.
    BaseEditHarvestLoadPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    return instance;
  }

  public static EditHarvestLoadPresenter_Factory create(
      Provider<EditHarvestLoadContract.View> viewProvider, Provider<Context> contextProvider,
      Provider<Bus> busProvider, Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<EditHarvestLoadNavigateEvent> navigateEventProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new EditHarvestLoadPresenter_Factory(viewProvider, contextProvider, busProvider, dependencyLoaderManagerProvider, navigateEventProvider, loaderManagerProvider, activityRequestCodeProvider);
  }

  /**
   * Builds the presenter through its constructor only. A presenter from here has not yet had
   * assignActivityRequestCodes applied.
   */
  public static EditHarvestLoadPresenter newEditHarvestLoadPresenter(EditHarvestLoadContract.View view,
      Context context, Bus bus, DependencyLoaderManager loaderManager,
      EditHarvestLoadNavigateEvent navigateEvent, LoaderManager fragmentLoaderManager) {
    return new EditHarvestLoadPresenter(view, context, bus, loaderManager, navigateEvent, fragmentLoaderManager);
  }
}
