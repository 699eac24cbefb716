/*
 * Dagger factory that builds the unplanned-work EditActualsPresenter. get passes the six
 * constructor dependencies to newEditActualsPresenter, then injects the inherited activity request
 * codes through the base presenter's injector and the repository through this package's injector,
 * so a presenter returned by get is fully populated. Each call to get pulls a value from all eight
 * providers. create and the constructor only store the providers and fetch nothing.
 */
package com.taltevik.workorders.fragments.unplannedwork.recordeditor;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.editactuals.BaseEditActualsPresenter_MembersInjector;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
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

  private final Provider<RawRecord> recordProvider;

  /**
   * Not a constructor argument; it feeds a field inherited from the base edit-actuals presenter.
   */
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  /**
   * Feeds the mRepository field declared on the subclass, which is set after construction.
   */
  private final Provider<Repository> mRepositoryProvider;

  public EditActualsPresenter_Factory(Provider<EditActualsContract.View> viewProvider,
      Provider<LoaderManager> loaderManagerProvider, Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<RawRecord> recordProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    this.viewProvider = viewProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.busProvider = busProvider;
    this.contextProvider = contextProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.recordProvider = recordProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public EditActualsPresenter get() {
    // Provider values must follow the constructor's order: view, loader manager, bus, context,
    // dependency loader manager, record.
    EditActualsPresenter instance = newEditActualsPresenter(viewProvider.get(), loaderManagerProvider.get(), busProvider.get(), contextProvider.get(), dependencyLoaderManagerProvider.get(), recordProvider.get());
    // Field injection runs only after the constructor returns, so code in the constructor cannot
    // use mRepository or the request codes.
    BaseEditActualsPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    EditActualsPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  public static EditActualsPresenter_Factory create(Provider<EditActualsContract.View> viewProvider,
      Provider<LoaderManager> loaderManagerProvider, Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<RawRecord> recordProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new EditActualsPresenter_Factory(viewProvider, loaderManagerProvider, busProvider, contextProvider, dependencyLoaderManagerProvider, recordProvider, activityRequestCodeProvider, mRepositoryProvider);
  }

  /**
   * Calls the constructor directly and does no field injection; the caller must set the injected
   * fields itself.
   */
  public static EditActualsPresenter newEditActualsPresenter(EditActualsContract.View view,
      LoaderManager loaderManager, Bus bus, Context context,
      DependencyLoaderManager dependencyLoaderManager, RawRecord record) {
    return new EditActualsPresenter(view, loaderManager, bus, context, dependencyLoaderManager, record);
  }
}
