/*
 * Supplies the edit actuals presenter contract. get() takes an EditActualsPresenter from its
 * provider and passes it through the static proxy to provideEditActualsPresenter, which returns
 * that same object as the interface. A null result is rejected.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.editactuals.EditActualsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkOrderPresenterModule_ProvideEditActualsPresenterFactory implements Factory<EditActualsContract.Presenter> {
  private final WorkOrderPresenterModule module;

  /**
   * Source of the concrete presenter handed to the module.
   */
  private final Provider<EditActualsPresenter> editActualsPresenterProvider;

  public WorkOrderPresenterModule_ProvideEditActualsPresenterFactory(
      WorkOrderPresenterModule module,
      Provider<EditActualsPresenter> editActualsPresenterProvider) {
    this.module = module;
    this.editActualsPresenterProvider = editActualsPresenterProvider;
  }

  @Override
  public EditActualsContract.Presenter get() {
    // The provider is asked on every get(); whether it returns a new presenter each time is up to
    // that provider, not this class.
    return proxyProvideEditActualsPresenter(module, editActualsPresenterProvider.get());
  }

  public static WorkOrderPresenterModule_ProvideEditActualsPresenterFactory create(
      WorkOrderPresenterModule module,
      Provider<EditActualsPresenter> editActualsPresenterProvider) {
    return new WorkOrderPresenterModule_ProvideEditActualsPresenterFactory(module, editActualsPresenterProvider);
  }

  public static EditActualsContract.Presenter proxyProvideEditActualsPresenter(
      WorkOrderPresenterModule instance, EditActualsPresenter editActualsPresenter) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideEditActualsPresenter(editActualsPresenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
