/*
 * Puts an EditMixPresenter from a Provider into an EditMixActivity's mPresenter field, using
 * Dagger's MembersInjector. injectMembers asks the provider for a value on each call, and the
 * static injectMPresenter sets the field directly.
 */
package com.taltevik.workorders.activities.editmix;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EditMixActivity_MembersInjector implements MembersInjector<EditMixActivity> {
  private final Provider<EditMixPresenter> mPresenterProvider;

  public EditMixActivity_MembersInjector(Provider<EditMixPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EditMixActivity> create(
      Provider<EditMixPresenter> mPresenterProvider) {
    return new EditMixActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(EditMixActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(
      EditMixActivity instance, EditMixPresenter mPresenter) {
    // A direct assignment, so mPresenter cannot be private, and this class lives in the same
    // package.
    instance.mPresenter = mPresenter;
  }
}
