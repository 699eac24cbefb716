/*
 * Supplies the HarvestContract.View by asking the module, which casts its content fragment to
 * HarvestFragment. A null result fails with a NullPointerException and the given message. create
 * builds a factory around a module, and proxyProvideHarvestView calls the module directly with the
 * same check.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterModule_ProvideHarvestViewFactory implements Factory<HarvestContract.View> {
  private final RecordPresenterModule module;

  public RecordPresenterModule_ProvideHarvestViewFactory(RecordPresenterModule module) {
    this.module = module;
  }

  @Override
  public HarvestContract.View get() {
    // For a fragment of another type, ClassCastException comes from the module before this check
    // runs.
    return Preconditions.checkNotNull(
        module.provideHarvestView(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideHarvestViewFactory create(
      RecordPresenterModule module) {
    return new RecordPresenterModule_ProvideHarvestViewFactory(module);
  }

  public static HarvestContract.View proxyProvideHarvestView(RecordPresenterModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHarvestView(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
