/*
 * Adapts FragmentModule.provideTaskTemplateDetailsView to Dagger's Factory interface. get forwards
 * to the static proxy, which calls the module on each request and rejects null. The factory itself
 * stores no view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideTaskTemplateDetailsViewFactory implements Factory<TaskTemplateDetailsContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideTaskTemplateDetailsViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public TaskTemplateDetailsContract.View get() {
    return proxyProvideTaskTemplateDetailsView(module);
  }

  public static FragmentModule_ProvideTaskTemplateDetailsViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideTaskTemplateDetailsViewFactory(module);
  }

  /**
   * Calls provideTaskTemplateDetailsView on the supplied module. If it returns null,
   * Preconditions.checkNotNull throws a NullPointerException with the message below rather than
   * passing null on.
   */
  public static TaskTemplateDetailsContract.View proxyProvideTaskTemplateDetailsView(
      FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTaskTemplateDetailsView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
