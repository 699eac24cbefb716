/*
 * Puts a presenter into EditHarvestLoadFragment's mPresenter field. create() wraps a Provider, and
 * each injectMembers() call takes one presenter from it and assigns it through injectMPresenter().
 */
package com.taltevik.workorders.activities.editharvestload;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditHarvestLoadFragment_MembersInjector implements MembersInjector<EditHarvestLoadFragment> {
  private final Provider<EditHarvestLoadContract.Presenter> mPresenterProvider;

  public EditHarvestLoadFragment_MembersInjector(
      Provider<EditHarvestLoadContract.Presenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EditHarvestLoadFragment> create(
      Provider<EditHarvestLoadContract.Presenter> mPresenterProvider) {
    return new EditHarvestLoadFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(EditHarvestLoadFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(EditHarvestLoadFragment instance,
      EditHarvestLoadContract.Presenter mPresenter) {
    // Writes the protected field directly, which works because both classes are in the same
    // package.
    instance.mPresenter = mPresenter;
  }
}
