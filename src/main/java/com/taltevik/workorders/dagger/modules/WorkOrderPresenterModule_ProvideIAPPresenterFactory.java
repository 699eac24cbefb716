/*
 * Supplies InputApplicationContract.Presenter by passing a concrete InputApplicationPresenter from
 * the injected provider to the module's provideIAPPresenter, which returns the contract-typed
 * presenter. Each get() call queries the provider first, then hands the result to the static
 * proxy, which calls the module and rejects null.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkOrderPresenterModule_ProvideIAPPresenterFactory implements Factory<InputApplicationContract.Presenter> {
  private final WorkOrderPresenterModule module;

  /**
   * Queried once per get() call for the InputApplicationPresenter passed to the module.
   */
  private final Provider<InputApplicationPresenter> presenterProvider;

  public WorkOrderPresenterModule_ProvideIAPPresenterFactory(WorkOrderPresenterModule module,
      Provider<InputApplicationPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public InputApplicationContract.Presenter get() {
    // The provider runs before the module method, so an exception from the provider means the
    // module is never called.
    return proxyProvideIAPPresenter(module, presenterProvider.get());
  }

  public static WorkOrderPresenterModule_ProvideIAPPresenterFactory create(
      WorkOrderPresenterModule module, Provider<InputApplicationPresenter> presenterProvider) {
    return new WorkOrderPresenterModule_ProvideIAPPresenterFactory(module, presenterProvider);
  }

  public static InputApplicationContract.Presenter proxyProvideIAPPresenter(
      WorkOrderPresenterModule instance, InputApplicationPresenter presenter) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideIAPPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
