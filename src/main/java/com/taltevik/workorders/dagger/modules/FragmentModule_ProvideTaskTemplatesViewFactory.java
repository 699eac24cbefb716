/*
 * Adapts FragmentModule.provideTaskTemplatesView to Dagger's Factory interface. get delegates to
 * the static proxy, which asks the module anew each time and rejects a null view. No instance is
 * kept.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideTaskTemplatesViewFactory implements Factory<TaskTemplatesContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideTaskTemplatesViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public TaskTemplatesContract.View get() {
    return proxyProvideTaskTemplatesView(module);
  }

  public static FragmentModule_ProvideTaskTemplatesViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideTaskTemplatesViewFactory(module);
  }

  /**
   * Returns the module's view. When it is null, Preconditions.checkNotNull throws a
   * NullPointerException with the message below.
   */
  public static TaskTemplatesContract.View proxyProvideTaskTemplatesView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTaskTemplatesView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
