/*
 * Supplies the InputApplicationContract.View that WorkOrderPresenterModule provides. get()
 * delegates to the static proxy, which calls the module on every request, with no caching in this
 * class, and stops a null from reaching the caller.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkOrderPresenterModule_ProvideInputApplicationViewFactory implements Factory<InputApplicationContract.View> {
  private final WorkOrderPresenterModule module;

  public WorkOrderPresenterModule_ProvideInputApplicationViewFactory(
      WorkOrderPresenterModule module) {
    this.module = module;
  }

  @Override
  public InputApplicationContract.View get() {
    return proxyProvideInputApplicationView(module);
  }

  public static WorkOrderPresenterModule_ProvideInputApplicationViewFactory create(
      WorkOrderPresenterModule module) {
    // Equivalent to the public constructor; both only store the module.
    return new WorkOrderPresenterModule_ProvideInputApplicationViewFactory(module);
  }

  public static InputApplicationContract.View proxyProvideInputApplicationView(
      WorkOrderPresenterModule instance) {
    // A non-null view passes through unchanged; a null throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideInputApplicationView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
