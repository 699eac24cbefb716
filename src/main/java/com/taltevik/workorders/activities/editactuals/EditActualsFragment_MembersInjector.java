/*
 * Supplies an EditActualsFragment with its presenter by writing the mPresenter field directly.
 * That field therefore has to stay non-private for this assignment to compile.
 */
package com.taltevik.workorders.activities.editactuals;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditActualsFragment_MembersInjector implements MembersInjector<EditActualsFragment> {
  private final Provider<EditActualsContract.Presenter> mPresenterProvider;

  public EditActualsFragment_MembersInjector(
      Provider<EditActualsContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EditActualsFragment> create(
      Provider<EditActualsContract.Presenter> mPresenterProvider) {
    return new EditActualsFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(EditActualsFragment instance) {
    // Takes a new presenter from the provider on each call; whether it is shared depends on the
    // provider's scope.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(
      EditActualsFragment instance, EditActualsContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
