/*
 * Builds PlanProductPresenter instances on request: the view goes through the constructor, then
 * the context, loader manager and bus are written into the new object's fields through the
 * members-injector helpers. Each provider is read once per get call, so every presenter receives
 * whatever those providers return at that moment.
 */
package com.taltevik.workorders.activities.planproduct;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanProductPresenter_Factory implements Factory<PlanProductPresenter> {
  private final Provider<PlanProductContract.View> viewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  public PlanProductPresenter_Factory(
      Provider<PlanProductContract.View> viewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider) {
    this.viewProvider = viewProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public PlanProductPresenter get() {
    // The constructor takes only the view; the other three fields stay null until the calls below,
    // so the instance is only complete once get returns.
    PlanProductPresenter instance = new PlanProductPresenter(viewProvider.get());
    PlanProductPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    PlanProductPresenter_MembersInjector.injectMDependencyLoaderManager(
        instance, mDependencyLoaderManagerProvider.get());
    PlanProductPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  public static PlanProductPresenter_Factory create(
      Provider<PlanProductContract.View> viewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider) {
    return new PlanProductPresenter_Factory(
        viewProvider, mContextProvider, mDependencyLoaderManagerProvider, mBusProvider);
  }

  /**
   * Creates a presenter with only the view set; mContext, mDependencyLoaderManager and mBus stay
   * unset until a caller injects them, for example through PlanProductPresenter_MembersInjector.
   */
  public static PlanProductPresenter newPlanProductPresenter(PlanProductContract.View view) {
    return new PlanProductPresenter(view);
  }
}
