/*
 * Fills the three injected fields of an already built PlanProductPresenter: context, dependency
 * loader manager and event bus. injectMembers pulls one value from each provider and passes it to
 * the static setters, which write directly into the presenter's package-visible fields; the
 * factory calls those same setters after construction.
 */
package com.taltevik.workorders.activities.planproduct;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanProductPresenter_MembersInjector
    implements MembersInjector<PlanProductPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  public PlanProductPresenter_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider) {
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<PlanProductPresenter> create(
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider) {
    return new PlanProductPresenter_MembersInjector(
        mContextProvider, mDependencyLoaderManagerProvider, mBusProvider);
  }

  @Override
  public void injectMembers(PlanProductPresenter instance) {
    // The order of these calls has no effect, since each setter writes its own field and none
    // reads another.
    injectMContext(instance, mContextProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Overwrites any value already in the field; passing null leaves the presenter without a context
   * until it is set again.
   */
  public static void injectMContext(PlanProductPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMDependencyLoaderManager(
      PlanProductPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMBus(PlanProductPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
