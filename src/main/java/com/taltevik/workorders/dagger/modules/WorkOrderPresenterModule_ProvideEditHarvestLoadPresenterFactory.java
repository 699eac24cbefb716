/*
 * Supplies EditHarvestLoadContract.Presenter by handing a concrete EditHarvestLoadPresenter to
 * WorkOrderPresenterModule, whose provide method returns the contract-typed presenter. get() first
 * pulls a presenter from the injected provider and then passes it to the static proxy, which calls
 * the module and rejects a null result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkOrderPresenterModule_ProvideEditHarvestLoadPresenterFactory implements Factory<EditHarvestLoadContract.Presenter> {
  private final WorkOrderPresenterModule module;

  /**
   * Source of the EditHarvestLoadPresenter given to the module; it is queried once per get() call,
   * and whether that yields a new or shared instance depends on the provider.
   */
  private final Provider<EditHarvestLoadPresenter> editActualsPresenterProvider;

  public WorkOrderPresenterModule_ProvideEditHarvestLoadPresenterFactory(
      WorkOrderPresenterModule module,
      Provider<EditHarvestLoadPresenter> editActualsPresenterProvider) {
    this.module = module;
    this.editActualsPresenterProvider = editActualsPresenterProvider;
  }

  @Override
  public EditHarvestLoadContract.Presenter get() {
    // The provider is called before the module method, so if the provider throws, the module is
    // not reached.
    return proxyProvideEditHarvestLoadPresenter(module, editActualsPresenterProvider.get());
  }

  public static WorkOrderPresenterModule_ProvideEditHarvestLoadPresenterFactory create(
      WorkOrderPresenterModule module,
      Provider<EditHarvestLoadPresenter> editActualsPresenterProvider) {
    return new WorkOrderPresenterModule_ProvideEditHarvestLoadPresenterFactory(module, editActualsPresenterProvider);
  }

  public static EditHarvestLoadContract.Presenter proxyProvideEditHarvestLoadPresenter(
      WorkOrderPresenterModule instance, EditHarvestLoadPresenter editActualsPresenter) {
    // Lets a caller that already holds a presenter skip the provider; a null from the module
    // throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideEditHarvestLoadPresenter(editActualsPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
