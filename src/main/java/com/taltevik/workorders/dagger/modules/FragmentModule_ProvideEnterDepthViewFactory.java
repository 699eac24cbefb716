/*
 * Adapts FragmentModule.provideEnterDepthView to Dagger's Factory interface. Each get call goes
 * through the static proxy, which asks the module again and rejects a null result. This class
 * holds no cached view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideEnterDepthViewFactory implements Factory<EnterDepthContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideEnterDepthViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public EnterDepthContract.View get() {
    return proxyProvideEnterDepthView(module);
  }

  public static FragmentModule_ProvideEnterDepthViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideEnterDepthViewFactory(module);
  }

  /**
   * Calls provideEnterDepthView on the given module on every call. Preconditions.checkNotNull
   * throws a NullPointerException with the message below if that returns null.
   */
  public static EnterDepthContract.View proxyProvideEnterDepthView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideEnterDepthView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
