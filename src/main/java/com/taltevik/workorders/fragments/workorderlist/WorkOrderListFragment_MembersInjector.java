/*
 * Fills the fragment's presenter field from a Provider: injectMembers fetches a presenter on each
 * call and writes it straight into the package-visible mPresenter field, which is why that field
 * cannot be private.
 */
package com.taltevik.workorders.fragments.workorderlist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkOrderListFragment_MembersInjector implements MembersInjector<WorkOrderListFragment> {
  private final Provider<WorkOrderListPresenter> mPresenterProvider;

  public WorkOrderListFragment_MembersInjector(
      Provider<WorkOrderListPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WorkOrderListFragment> create(
      Provider<WorkOrderListPresenter> mPresenterProvider) {
    return new WorkOrderListFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(WorkOrderListFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(WorkOrderListFragment instance,
      WorkOrderListPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
