/*
 * Fills PlanInputFragment's presenter field from a provider. injectMembers fetches a presenter and
 * passes it to the static injectMPresenter, which writes the package-private field directly.
 */
package com.taltevik.workorders.activities.planinput;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanInputFragment_MembersInjector implements MembersInjector<PlanInputFragment> {
  private final Provider<PlanInputPresenter> mPresenterProvider;

  public PlanInputFragment_MembersInjector(Provider<PlanInputPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PlanInputFragment> create(
      Provider<PlanInputPresenter> mPresenterProvider) {
    return new PlanInputFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PlanInputFragment instance) {
    // A presenter is requested on every injection, so repeated calls may assign different
    // instances depending on the provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(PlanInputFragment instance, PlanInputPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
