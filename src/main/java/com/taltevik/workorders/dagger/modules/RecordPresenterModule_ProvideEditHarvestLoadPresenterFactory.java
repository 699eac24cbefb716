/*
 * Exposes an EditHarvestLoadPresenter as EditHarvestLoadContract.Presenter. On each get() it
 * resolves the concrete presenter from its provider and routes it through the module's
 * provideEditHarvestLoadPresenter, which returns it as is. A null fails with a
 * NullPointerException carrying the given message. create pairs a module with the presenter
 * provider; proxyProvideEditHarvestLoadPresenter does the same for a presenter already built.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.activities.recordeditor.harvest.editload.EditHarvestLoadPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecordPresenterModule_ProvideEditHarvestLoadPresenterFactory implements Factory<EditHarvestLoadContract.Presenter> {
  private final RecordPresenterModule module;

  private final Provider<EditHarvestLoadPresenter> editHarvestLoadPresenterProvider;

  public RecordPresenterModule_ProvideEditHarvestLoadPresenterFactory(
      RecordPresenterModule module,
      Provider<EditHarvestLoadPresenter> editHarvestLoadPresenterProvider) {
    this.module = module;
    this.editHarvestLoadPresenterProvider = editHarvestLoadPresenterProvider;
  }

  @Override
  public EditHarvestLoadContract.Presenter get() {
    // Resolution order is provider first, then module, so any failure while constructing the
    // presenter surfaces from the provider call before the module method runs.
    return Preconditions.checkNotNull(
        module.provideEditHarvestLoadPresenter(editHarvestLoadPresenterProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideEditHarvestLoadPresenterFactory create(
      RecordPresenterModule module,
      Provider<EditHarvestLoadPresenter> editHarvestLoadPresenterProvider) {
    return new RecordPresenterModule_ProvideEditHarvestLoadPresenterFactory(
        module, editHarvestLoadPresenterProvider);
  }

  public static EditHarvestLoadContract.Presenter proxyProvideEditHarvestLoadPresenter(
      RecordPresenterModule instance, EditHarvestLoadPresenter editHarvestLoadPresenter) {
    return Preconditions.checkNotNull(
        instance.provideEditHarvestLoadPresenter(editHarvestLoadPresenter), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
