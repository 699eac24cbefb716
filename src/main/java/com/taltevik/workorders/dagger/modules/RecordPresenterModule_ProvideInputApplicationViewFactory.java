/*
 * Supplies the InputApplicationContract.View by asking the module, which casts its content
 * fragment to InputApplicationFragment. A null result raises a NullPointerException with the given
 * message. create wraps a module in a new factory, and proxyProvideInputApplicationView makes the
 * same call directly on a module instance.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterModule_ProvideInputApplicationViewFactory implements Factory<InputApplicationContract.View> {
  private final RecordPresenterModule module;

  public RecordPresenterModule_ProvideInputApplicationViewFactory(RecordPresenterModule module) {
    this.module = module;
  }

  @Override
  public InputApplicationContract.View get() {
    // The module's cast fails with ClassCastException when the fragment is not an
    // InputApplicationFragment, so this view can only be requested on that screen.
    return Preconditions.checkNotNull(
        module.provideInputApplicationView(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideInputApplicationViewFactory create(
      RecordPresenterModule module) {
    return new RecordPresenterModule_ProvideInputApplicationViewFactory(module);
  }

  public static InputApplicationContract.View proxyProvideInputApplicationView(
      RecordPresenterModule instance) {
    return Preconditions.checkNotNull(
        instance.provideInputApplicationView(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
