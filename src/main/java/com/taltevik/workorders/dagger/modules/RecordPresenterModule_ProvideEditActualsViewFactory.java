/*
 * Supplies the EditActualsContract.View by asking the module, which casts its content fragment to
 * EditActualsFragment. A null result fails with a NullPointerException and the given message.
 * create and proxyProvideEditActualsView give the same result through a new factory or a direct
 * module call.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editactuals.EditActualsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterModule_ProvideEditActualsViewFactory implements Factory<EditActualsContract.View> {
  private final RecordPresenterModule module;

  public RecordPresenterModule_ProvideEditActualsViewFactory(RecordPresenterModule module) {
    this.module = module;
  }

  @Override
  public EditActualsContract.View get() {
    // A fragment of any other type throws ClassCastException inside the module, before this null
    // check is reached.
    return Preconditions.checkNotNull(
        module.provideEditActualsView(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideEditActualsViewFactory create(
      RecordPresenterModule module) {
    return new RecordPresenterModule_ProvideEditActualsViewFactory(module);
  }

  public static EditActualsContract.View proxyProvideEditActualsView(
      RecordPresenterModule instance) {
    return Preconditions.checkNotNull(
        instance.provideEditActualsView(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
