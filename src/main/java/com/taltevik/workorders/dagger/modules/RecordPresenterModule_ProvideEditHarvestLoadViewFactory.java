/*
 * Supplies the EditHarvestLoadContract.View by asking the module, which casts its content fragment
 * to EditHarvestLoadFragment. A null result raises a NullPointerException with the given message.
 * create and proxyProvideEditHarvestLoadView reach the same module method through a new factory or
 * a direct call.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterModule_ProvideEditHarvestLoadViewFactory implements Factory<EditHarvestLoadContract.View> {
  private final RecordPresenterModule module;

  public RecordPresenterModule_ProvideEditHarvestLoadViewFactory(RecordPresenterModule module) {
    this.module = module;
  }

  @Override
  public EditHarvestLoadContract.View get() {
    // Works only when the module's fragment really is an EditHarvestLoadFragment; otherwise the
    // cast in the module throws first.
    return Preconditions.checkNotNull(
        module.provideEditHarvestLoadView(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideEditHarvestLoadViewFactory create(
      RecordPresenterModule module) {
    return new RecordPresenterModule_ProvideEditHarvestLoadViewFactory(module);
  }

  public static EditHarvestLoadContract.View proxyProvideEditHarvestLoadView(
      RecordPresenterModule instance) {
    return Preconditions.checkNotNull(
        instance.provideEditHarvestLoadView(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
