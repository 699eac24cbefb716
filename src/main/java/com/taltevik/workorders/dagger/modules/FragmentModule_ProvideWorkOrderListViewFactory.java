/*
 * Adapts FragmentModule.provideWorkOrderListView to Dagger's Factory interface. get delegates to
 * the static proxy, which calls the module each time and refuses a null view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.fragments.workorderlist.WorkOrderListContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideWorkOrderListViewFactory implements Factory<WorkOrderListContract.View> {
  private final FragmentModule module;

  public FragmentModule_ProvideWorkOrderListViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public WorkOrderListContract.View get() {
    return proxyProvideWorkOrderListView(module);
  }

  public static FragmentModule_ProvideWorkOrderListViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideWorkOrderListViewFactory(module);
  }

  /**
   * Returns the module's view unchanged. If it is null, Preconditions.checkNotNull throws a
   * NullPointerException with the message below.
   */
  public static WorkOrderListContract.View proxyProvideWorkOrderListView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideWorkOrderListView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
