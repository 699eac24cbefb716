/*
 * Supplies the RawRecord that the content fragment carries as its data, through the module's
 * provideRecord. A null result fails with a NullPointerException and the given message. create
 * wraps a module in a new factory, and proxyProvideRecord calls the module directly.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.records.RawRecord;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterModule_ProvideRecordFactory implements Factory<RawRecord> {
  private final RecordPresenterModule module;

  public RecordPresenterModule_ProvideRecordFactory(RecordPresenterModule module) {
    this.module = module;
  }

  @Override
  public RawRecord get() {
    // Data of another type throws ClassCastException in the module; null data passes that cast and
    // is stopped here.
    return Preconditions.checkNotNull(
        module.provideRecord(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecordPresenterModule_ProvideRecordFactory create(RecordPresenterModule module) {
    return new RecordPresenterModule_ProvideRecordFactory(module);
  }

  public static RawRecord proxyProvideRecord(RecordPresenterModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRecord(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
