/*
 * Supplies the EditHarvestLoadNavigateEvent that the content fragment carries as its data, through
 * the module's provideEditHarvestLoadNavigationEvent. A null result fails with a
 * NullPointerException and the given message. create wraps a module in a new factory, and
 * proxyProvideEditHarvestLoadNavigationEvent calls the module directly with the same check.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.events.EditHarvestLoadNavigateEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterModule_ProvideEditHarvestLoadNavigationEventFactory implements Factory<EditHarvestLoadNavigateEvent> {
  private final RecordPresenterModule module;

  public RecordPresenterModule_ProvideEditHarvestLoadNavigationEventFactory(
      RecordPresenterModule module) {
    this.module = module;
  }

  @Override
  public EditHarvestLoadNavigateEvent get() {
    // If the fragment's data is some other type, the module's cast throws ClassCastException; if
    // the data is null, the cast passes and this check throws instead.
    return Preconditions.checkNotNull(
        module.provideEditHarvestLoadNavigationEvent(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideEditHarvestLoadNavigationEventFactory create(
      RecordPresenterModule module) {
    return new RecordPresenterModule_ProvideEditHarvestLoadNavigationEventFactory(module);
  }

  public static EditHarvestLoadNavigateEvent proxyProvideEditHarvestLoadNavigationEvent(
      RecordPresenterModule instance) {
    return Preconditions.checkNotNull(
        instance.provideEditHarvestLoadNavigationEvent(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
