/*
 * Gives HelpCenterActivity its mPresenter. The activity triggers this with
 * getActivityComponent().inject(this) in onCreate, before its first presenter call, so the field
 * is set by the time loadActivityData runs.
 */
package com.taltevik.workorders.activities.helpcenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HelpCenterActivity_MembersInjector implements MembersInjector<HelpCenterActivity> {
  private final Provider<HelpCenterPresenter> mPresenterProvider;

  public HelpCenterActivity_MembersInjector(Provider<HelpCenterPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<HelpCenterActivity> create(
      Provider<HelpCenterPresenter> mPresenterProvider) {
    return new HelpCenterActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(HelpCenterActivity instance) {
    // The provider is asked again on every injectMembers call, so a second injection replaces the
    // field with whatever the provider then returns.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * This works only because mPresenter is package-private and this class is in the same package.
   */
  public static void injectMPresenter(HelpCenterActivity instance, HelpCenterPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
