/*
 * Builds EditActualsPresenter instances: each get() call pulls one fresh value from every provider
 * the factory holds, constructs the presenter with the view, loader manager, bus and context, then
 * sets the activity request code through the base presenter's injector and the repository through
 * this package's injector. Constructor arguments are supplied before field injection, so the
 * presenter's constructor cannot yet see the request code or the repository.
 */
package com.taltevik.workorders.fragments.unplannedwork.editactuals;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.editactuals.BaseEditActualsPresenter_MembersInjector;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditActualsPresenter_Factory implements Factory<EditActualsPresenter> {
  private final Provider<EditActualsContract.View> viewProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<Bus> busProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  private final Provider<Repository> mRepositoryProvider;

  public EditActualsPresenter_Factory(
      Provider<EditActualsContract.View> viewProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    this.viewProvider = viewProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.busProvider = busProvider;
    this.contextProvider = contextProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public EditActualsPresenter get() {
    // Each call constructs a new presenter, and the injected fields are set afterward in a fixed
    // order: the base-class member first, then the subclass repository field, matching
    // EditActualsPresenter_MembersInjector.injectMembers.
    EditActualsPresenter instance =
        new EditActualsPresenter(
            viewProvider.get(), loaderManagerProvider.get(), busProvider.get(), contextProvider.get());
    BaseEditActualsPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    EditActualsPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  /**
   * Only wraps the six providers; none of them is called until get().
   */
  public static EditActualsPresenter_Factory create(
      Provider<EditActualsContract.View> viewProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new EditActualsPresenter_Factory(
        viewProvider,
        loaderManagerProvider,
        busProvider,
        contextProvider,
        activityRequestCodeProvider,
        mRepositoryProvider);
  }

  /**
   * Builds a presenter from constructor arguments alone; this method sets neither the activity
   * request code nor the repository, so a caller must inject them afterward.
   */
  public static EditActualsPresenter newEditActualsPresenter(
      EditActualsContract.View view,
      LoaderManager loaderManager,
      Bus bus,
      Context context) {
    return new EditActualsPresenter(view, loaderManager, bus, context);
  }
}
