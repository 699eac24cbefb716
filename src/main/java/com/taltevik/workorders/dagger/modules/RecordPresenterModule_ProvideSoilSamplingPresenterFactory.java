/*
 * Supplies the soil sampling presenter contract for injection. get() pulls a SoilSamplingPresenter
 * from its provider and hands it, with the stored module, to the static proxy. The proxy calls the
 * module's provideSoilSamplingPresenter and rejects a null result.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.recordeditor.soilsampling.SoilSamplingPresenter;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecordPresenterModule_ProvideSoilSamplingPresenterFactory implements Factory<SoilSamplingContract.Presenter> {
  private final RecordPresenterModule module;

  private final Provider<SoilSamplingPresenter> presenterProvider;

  public RecordPresenterModule_ProvideSoilSamplingPresenterFactory(RecordPresenterModule module,
      Provider<SoilSamplingPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public SoilSamplingContract.Presenter get() {
    // The provider is asked again on every get(); this class keeps no cached presenter of its own.
    return proxyProvideSoilSamplingPresenter(module, presenterProvider.get());
  }

  public static RecordPresenterModule_ProvideSoilSamplingPresenterFactory create(
      RecordPresenterModule module, Provider<SoilSamplingPresenter> presenterProvider) {
    return new RecordPresenterModule_ProvideSoilSamplingPresenterFactory(module, presenterProvider);
  }

  public static SoilSamplingContract.Presenter proxyProvideSoilSamplingPresenter(
      RecordPresenterModule instance, SoilSamplingPresenter presenter) {
    // A null from the module throws NullPointerException carrying this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideSoilSamplingPresenter(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
