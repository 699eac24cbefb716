/*
 * Exposes an InputApplicationPresenter as InputApplicationContract.Presenter. Each get() resolves
 * the concrete presenter from its provider and passes it to the module's provideIAPPresenter,
 * which returns it as is. A null result fails with a NullPointerException carrying the given
 * message. create pairs a module with the provider, and proxyProvideIAPPresenter applies the check
 * to a presenter already in hand.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.recordeditor.inputapplication.InputApplicationPresenter;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecordPresenterModule_ProvideIAPPresenterFactory implements Factory<InputApplicationContract.Presenter> {
  private final RecordPresenterModule module;

  private final Provider<InputApplicationPresenter> presenterProvider;

  public RecordPresenterModule_ProvideIAPPresenterFactory(RecordPresenterModule module,
      Provider<InputApplicationPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public InputApplicationContract.Presenter get() {
    // The provider is asked on every call; whether the same presenter comes back depends on that
    // provider, not on this class.
    return Preconditions.checkNotNull(
        module.provideIAPPresenter(presenterProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideIAPPresenterFactory create(RecordPresenterModule module,
      Provider<InputApplicationPresenter> presenterProvider) {
    return new RecordPresenterModule_ProvideIAPPresenterFactory(module, presenterProvider);
  }

  public static InputApplicationContract.Presenter proxyProvideIAPPresenter(
      RecordPresenterModule instance, InputApplicationPresenter presenter) {
    return Preconditions.checkNotNull(
        instance.provideIAPPresenter(presenter), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
