/*
 * Creates PlanSeedPresenter instances for Dagger, supplying constructor arguments and then the
 * injected fields from six providers. get calls the constructor with a context, loader manager and
 * bus, then sets the context, dependency loader manager, bus, view and unit helper in that order.
 * The context and bus providers are each asked twice per instance, once for the constructor and
 * once for the field.
 */
package com.taltevik.workorders.activities.planseed;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlanSeedPresenter_Factory implements Factory<PlanSeedPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<Bus> busProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  private final Provider<PlanSeedContract.View> viewProvider;

  private final Provider<SIUnits> siUnitsProvider;

  public PlanSeedPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<PlanSeedContract.View> viewProvider,
      Provider<SIUnits> siUnitsProvider) {
    this.contextProvider = contextProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.busProvider = busProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.viewProvider = viewProvider;
    this.siUnitsProvider = siUnitsProvider;
  }

  @Override
  public PlanSeedPresenter get() {
    // The constructor runs before any field is set, so the presenter's fields are still null while
    // it runs.
    PlanSeedPresenter instance = newPlanSeedPresenter(
        contextProvider.get(), loaderManagerProvider.get(), busProvider.get());
    PlanSeedPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    PlanSeedPresenter_MembersInjector.injectMDependencyLoaderManager(instance, dependencyLoaderManagerProvider.get());
    PlanSeedPresenter_MembersInjector.injectMBus(instance, busProvider.get());
    PlanSeedPresenter_MembersInjector.injectMView(instance, viewProvider.get());
    PlanSeedPresenter_MembersInjector.injectMSIUnits(instance, siUnitsProvider.get());
    return instance;
  }

  public static PlanSeedPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<PlanSeedContract.View> viewProvider,
      Provider<SIUnits> siUnitsProvider) {
    // A static entry point with the same six providers as the constructor.
    return new PlanSeedPresenter_Factory(contextProvider, loaderManagerProvider, busProvider, dependencyLoaderManagerProvider, viewProvider, siUnitsProvider);
  }

  /**
   * Builds a presenter with only its constructor arguments; none of the injected fields are set.
   */
  public static PlanSeedPresenter newPlanSeedPresenter(
      Context context, LoaderManager loaderManager, Bus bus) {
    return new PlanSeedPresenter(context, loaderManager, bus);
  }
}
