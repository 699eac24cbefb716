/*
 * Adapts FragmentModule.provideEquipmentTotalsView to Dagger's Factory interface. get delegates to
 * the static proxy, which calls the module on every request and refuses a null result. No view is
 * cached here.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideEquipmentTotalsViewFactory implements Factory<EquipmentTotalsContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideEquipmentTotalsViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public EquipmentTotalsContract.View get() {
    return proxyProvideEquipmentTotalsView(module);
  }

  public static FragmentModule_ProvideEquipmentTotalsViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideEquipmentTotalsViewFactory(module);
  }

  /**
   * Asks the module for the view each time. A null return makes Preconditions.checkNotNull throw a
   * NullPointerException carrying the message below, so callers never get null.
   */
  public static EquipmentTotalsContract.View proxyProvideEquipmentTotalsView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideEquipmentTotalsView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
