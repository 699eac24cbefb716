/*
 * Dagger members injector that fills the fragment's presenter field: each injectMembers call takes
 * one presenter from the provider and writes it straight into the package-private field.
 */
package com.taltevik.workorders.fragments.unplannedwork.planinput;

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
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Direct field assignment, so mPresenter must stay non-private and in this package.
   */
  public static void injectMPresenter(PlanInputFragment instance, PlanInputPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
