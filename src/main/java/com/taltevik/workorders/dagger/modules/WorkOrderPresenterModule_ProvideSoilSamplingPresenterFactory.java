/*
 * Supplies SoilSamplingContract.Presenter by passing a concrete SoilSamplingPresenter from the
 * injected provider to WorkOrderPresenterModule, which returns the contract-typed presenter. Each
 * get() call queries the provider first and then hands the result to the static proxy, which calls
 * the module and rejects a null result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkOrderPresenterModule_ProvideSoilSamplingPresenterFactory implements Factory<SoilSamplingContract.Presenter> {
  private final WorkOrderPresenterModule module;

  /**
   * Queried once per get() call for the SoilSamplingPresenter given to the module.
   */
  private final Provider<SoilSamplingPresenter> presenterProvider;

  public WorkOrderPresenterModule_ProvideSoilSamplingPresenterFactory(
      WorkOrderPresenterModule module, Provider<SoilSamplingPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public SoilSamplingContract.Presenter get() {
    // The provider's value is obtained before the module method runs, so a failure in the provider
    // means the module is not reached.
    return proxyProvideSoilSamplingPresenter(module, presenterProvider.get());
  }

  public static WorkOrderPresenterModule_ProvideSoilSamplingPresenterFactory create(
      WorkOrderPresenterModule module, Provider<SoilSamplingPresenter> presenterProvider) {
    return new WorkOrderPresenterModule_ProvideSoilSamplingPresenterFactory(module, presenterProvider);
  }

  public static SoilSamplingContract.Presenter proxyProvideSoilSamplingPresenter(
      WorkOrderPresenterModule instance, SoilSamplingPresenter presenter) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSoilSamplingPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
