/*
 * Supplies HarvestContract.Presenter by passing a concrete HarvestPresenter from the injected
 * provider to WorkOrderPresenterModule, which returns the contract-typed presenter. Each get()
 * call queries the provider first and then hands the result to the static proxy, which calls the
 * module and rejects null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkOrderPresenterModule_ProvideHarvestPresenterFactory implements Factory<HarvestContract.Presenter> {
  private final WorkOrderPresenterModule module;

  /**
   * Queried once per get() call for the HarvestPresenter handed to the module.
   */
  private final Provider<HarvestPresenter> harvestPresenterProvider;

  public WorkOrderPresenterModule_ProvideHarvestPresenterFactory(WorkOrderPresenterModule module,
      Provider<HarvestPresenter> harvestPresenterProvider) {
    this.module = module;
    this.harvestPresenterProvider = harvestPresenterProvider;
  }

  @Override
  public HarvestContract.Presenter get() {
    // The provider's value is fetched before the module is called; an exception from the provider
    // stops the call before the module is used.
    return proxyProvideHarvestPresenter(module, harvestPresenterProvider.get());
  }

  public static WorkOrderPresenterModule_ProvideHarvestPresenterFactory create(
      WorkOrderPresenterModule module, Provider<HarvestPresenter> harvestPresenterProvider) {
    return new WorkOrderPresenterModule_ProvideHarvestPresenterFactory(module, harvestPresenterProvider);
  }

  public static HarvestContract.Presenter proxyProvideHarvestPresenter(
      WorkOrderPresenterModule instance, HarvestPresenter harvestPresenter) {
    // A null from the module throws NullPointerException with this message, so the caller never
    // gets a null presenter.
    return Preconditions.checkNotNull(instance.provideHarvestPresenter(harvestPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
