/*
 * Adapts FragmentModule.provideTaskDetailsFragmentView to Dagger's Factory interface. get
 * delegates to the static proxy, which asks the module each time and refuses a null view. Nothing
 * is cached here.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.taskdetails.TaskDetailsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideTaskDetailsFragmentViewFactory implements Factory<TaskDetailsContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideTaskDetailsFragmentViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public TaskDetailsContract.View get() {
    return proxyProvideTaskDetailsFragmentView(module);
  }

  public static FragmentModule_ProvideTaskDetailsFragmentViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideTaskDetailsFragmentViewFactory(module);
  }

  /**
   * Returns the module's view as is. A null return makes Preconditions.checkNotNull throw a
   * NullPointerException carrying the message below.
   */
  public static TaskDetailsContract.View proxyProvideTaskDetailsFragmentView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTaskDetailsFragmentView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
