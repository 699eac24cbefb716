/*
 * Dagger member injector for PlanSeedActivity. injectMembers takes a presenter from the provider
 * and passes it to the static injectMPresenter, which assigns the activity's field.
 */
package com.taltevik.workorders.activities.planseed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanSeedActivity_MembersInjector implements MembersInjector<PlanSeedActivity> {
  private final Provider<PlanSeedPresenter> mPresenterProvider;

  public PlanSeedActivity_MembersInjector(Provider<PlanSeedPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PlanSeedActivity> create(
      Provider<PlanSeedPresenter> mPresenterProvider) {
    return new PlanSeedActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PlanSeedActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(
      PlanSeedActivity instance, PlanSeedPresenter mPresenter) {
    // A direct field write from another class, which requires the field to be non-private.
    instance.mPresenter = mPresenter;
  }
}
