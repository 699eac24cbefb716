/*
 * Assigns WorkOrderDetailsActivity3's presenter by writing its package-visible mPresenter field.
 * injectMembers takes a new value from the provider on each call, and the static setter lets other
 * code assign a presenter directly without a provider.
 */
package com.taltevik.workorders.activities.workorderdetails;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkOrderDetailsActivity3_MembersInjector
    implements MembersInjector<WorkOrderDetailsActivity3> {
  private final Provider<WorkOrderDetailsPresenter> mPresenterProvider;

  public WorkOrderDetailsActivity3_MembersInjector(
      Provider<WorkOrderDetailsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WorkOrderDetailsActivity3> create(
      Provider<WorkOrderDetailsPresenter> mPresenterProvider) {
    return new WorkOrderDetailsActivity3_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(WorkOrderDetailsActivity3 instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(
      WorkOrderDetailsActivity3 instance, WorkOrderDetailsPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
