/*
 * Sets the activity's presenter field during injection. injectMembers takes a value from the
 * provider on every call and assigns it through the static helper, which writes the field
 * directly, so the field must stay visible within this package.
 */
package com.taltevik.workorders.activities.planproduct;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanProductActivity_MembersInjector implements MembersInjector<PlanProductActivity> {
  private final Provider<PlanProductPresenter> mPresenterProvider;

  public PlanProductActivity_MembersInjector(Provider<PlanProductPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PlanProductActivity> create(Provider<PlanProductPresenter> mPresenterProvider) {
    return new PlanProductActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PlanProductActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(PlanProductActivity instance, PlanProductPresenter mPresenter) {
    // This replaces any presenter already set on the instance.
    instance.mPresenter = mPresenter;
  }
}
