/*
 * Exposes a HarvestPresenter as HarvestContract.Presenter. Each get() resolves the concrete
 * presenter from its provider and hands it to the module's provideHarvestPresenter, which returns
 * it unchanged. A null result fails with a NullPointerException and the given message. create
 * builds the factory from a module and provider; proxyProvideHarvestPresenter checks a presenter
 * the caller already holds.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.recordeditor.harvest.HarvestPresenter;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecordPresenterModule_ProvideHarvestPresenterFactory implements Factory<HarvestContract.Presenter> {
  private final RecordPresenterModule module;

  private final Provider<HarvestPresenter> harvestPresenterProvider;

  public RecordPresenterModule_ProvideHarvestPresenterFactory(RecordPresenterModule module,
      Provider<HarvestPresenter> harvestPresenterProvider) {
    this.module = module;
    this.harvestPresenterProvider = harvestPresenterProvider;
  }

  @Override
  public HarvestContract.Presenter get() {
    // Nothing is cached here, so each call gives whatever the presenter provider returns at that
    // moment.
    return Preconditions.checkNotNull(
        module.provideHarvestPresenter(harvestPresenterProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideHarvestPresenterFactory create(
      RecordPresenterModule module, Provider<HarvestPresenter> harvestPresenterProvider) {
    return new RecordPresenterModule_ProvideHarvestPresenterFactory(
        module, harvestPresenterProvider);
  }

  public static HarvestContract.Presenter proxyProvideHarvestPresenter(
      RecordPresenterModule instance, HarvestPresenter harvestPresenter) {
    return Preconditions.checkNotNull(
        instance.provideHarvestPresenter(harvestPresenter), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
