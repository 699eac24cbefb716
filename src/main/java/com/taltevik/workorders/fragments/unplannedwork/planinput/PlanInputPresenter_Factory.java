/*
 * Dagger factory that builds a new presenter on each get call. It first constructs the presenter
 * from the view, context, bus and loader manager providers. It then applies the repository field
 * and the request code method through the members injector's static helpers. That order matches
 * injectMembers, so the repository is set before request codes are assigned, and neither is
 * available to the constructor.
 */
package com.taltevik.workorders.fragments.unplannedwork.planinput;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanInputPresenter_Factory implements Factory<PlanInputPresenter> {
  /**
   * Each dependency has its own provider, and each get call asks every provider once.
   */
  private final Provider<PlanInputContract.View> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Bus> busProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public PlanInputPresenter_Factory(Provider<PlanInputContract.View> viewProvider,
      Provider<Context> contextProvider, Provider<Bus> busProvider,
      Provider<LoaderManager> loaderManagerProvider, Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public PlanInputPresenter get() {
    PlanInputPresenter instance = newPlanInputPresenter(viewProvider.get(), contextProvider.get(), busProvider.get(),loaderManagerProvider.get());
    PlanInputPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    PlanInputPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    return instance;
  }

  /**
   * Static creator that only stores the six providers; it does the same as the constructor.
   */
  public static PlanInputPresenter_Factory create(Provider<PlanInputContract.View> viewProvider,
      Provider<Context> contextProvider, Provider<Bus> busProvider,
      Provider<LoaderManager> loaderManagerProvider, Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new PlanInputPresenter_Factory(viewProvider, contextProvider, busProvider, loaderManagerProvider, mRepositoryProvider, activityRequestCodeProvider);
  }

  /**
   * A plain constructor call with no member injection; a presenter made only this way has no
   * repository and no request code.
   */
  public static PlanInputPresenter newPlanInputPresenter(PlanInputContract.View view,
      Context context, Bus bus, LoaderManager loaderManager) {
    return new PlanInputPresenter(view, context, bus, loaderManager);
  }
}
