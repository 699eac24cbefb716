/*
 * Supplies the soil sampling view contract: get() passes the stored module to the static proxy,
 * which calls provideSoilSamplingView with no other inputs and rejects a null result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordPresenterModule_ProvideSoilSamplingViewFactory implements Factory<SoilSamplingContract.View> {
  private final RecordPresenterModule module;

  /**
   * The module is only held here; it is not called until get() runs.
   */
  public RecordPresenterModule_ProvideSoilSamplingViewFactory(RecordPresenterModule module) {
    this.module = module;
  }

  @Override
  public SoilSamplingContract.View get() {
    return proxyProvideSoilSamplingView(module);
  }

  public static RecordPresenterModule_ProvideSoilSamplingViewFactory create(
      RecordPresenterModule module) {
    return new RecordPresenterModule_ProvideSoilSamplingViewFactory(module);
  }

  public static SoilSamplingContract.View proxyProvideSoilSamplingView(RecordPresenterModule instance) {
    // A null view throws NullPointerException here, so an injection site never receives null.
    return Preconditions.checkNotNull(instance.provideSoilSamplingView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
