/*
 * Exposes an EditActualsPresenter as EditActualsContract.Presenter. On each get() it resolves the
 * concrete presenter from its provider and passes it through the module's
 * provideEditActualsPresenter, which returns it unchanged. A null result fails with a
 * NullPointerException and the given message. create builds the factory from a module and
 * provider; proxyProvideEditActualsPresenter applies the same check to a presenter already in
 * hand.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.recordeditor.editactuals.EditActualsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecordPresenterModule_ProvideEditActualsPresenterFactory implements Factory<EditActualsContract.Presenter> {
  private final RecordPresenterModule module;

  private final Provider<EditActualsPresenter> editActualsPresenterProvider;

  public RecordPresenterModule_ProvideEditActualsPresenterFactory(RecordPresenterModule module,
      Provider<EditActualsPresenter> editActualsPresenterProvider) {
    this.module = module;
    this.editActualsPresenterProvider = editActualsPresenterProvider;
  }

  @Override
  public EditActualsContract.Presenter get() {
    // The presenter provider is resolved first, so the module only forwards an already built
    // object; a null coming from that provider is what this check catches.
    return Preconditions.checkNotNull(
        module.provideEditActualsPresenter(editActualsPresenterProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideEditActualsPresenterFactory create(
      RecordPresenterModule module,
      Provider<EditActualsPresenter> editActualsPresenterProvider) {
    return new RecordPresenterModule_ProvideEditActualsPresenterFactory(
        module, editActualsPresenterProvider);
  }

  public static EditActualsContract.Presenter proxyProvideEditActualsPresenter(
      RecordPresenterModule instance, EditActualsPresenter editActualsPresenter) {
    return Preconditions.checkNotNull(
        instance.provideEditActualsPresenter(editActualsPresenter), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
