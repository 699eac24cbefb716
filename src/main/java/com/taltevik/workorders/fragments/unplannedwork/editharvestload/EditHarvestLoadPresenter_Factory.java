/*
 * Builds EditHarvestLoadPresenter instances: get() reads each of the seven providers once, passes
 * the view, activity context, bus, dependency loader manager and loader manager to the
 * constructor, then injects the activity request code through the base presenter's injector and
 * the repository through this package's injector. Because injection follows construction,
 * mRepository is still null while the constructor runs, and start() checks it before use.
 */
package com.taltevik.workorders.fragments.unplannedwork.editharvestload;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.editharvestload.BaseEditHarvestLoadPresenter_MembersInjector;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditHarvestLoadPresenter_Factory implements Factory<EditHarvestLoadPresenter> {
  private final Provider<EditHarvestLoadContract.View> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  private final Provider<Repository> mRepositoryProvider;

  public EditHarvestLoadPresenter_Factory(
      Provider<EditHarvestLoadContract.View> viewProvider,
      Provider<Context> contextProvider,
      Provider<Bus> busProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public EditHarvestLoadPresenter get() {
    // Each call constructs a new instance, and the field order matches
    // EditHarvestLoadPresenter_MembersInjector.injectMembers: base member first, then the
    // repository.
    EditHarvestLoadPresenter instance =
        new EditHarvestLoadPresenter(
            viewProvider.get(),
            contextProvider.get(),
            busProvider.get(),
            dependencyLoaderManagerProvider.get(),
            loaderManagerProvider.get());
    BaseEditHarvestLoadPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    EditHarvestLoadPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; none of them is called until get().
   */
  public static EditHarvestLoadPresenter_Factory create(
      Provider<EditHarvestLoadContract.View> viewProvider,
      Provider<Context> contextProvider,
      Provider<Bus> busProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new EditHarvestLoadPresenter_Factory(
        viewProvider,
        contextProvider,
        busProvider,
        dependencyLoaderManagerProvider,
        loaderManagerProvider,
        activityRequestCodeProvider,
        mRepositoryProvider);
  }

  /**
   * Constructs without field injection, so this method leaves the request code and repository
   * unset; start() would then report a missing Repository unless they are injected afterward.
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
