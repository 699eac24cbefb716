/*
 * Fills the fragment's presenter field: injectMembers takes an instance from the provider on each
 * call and assigns it through the static helper. The helper can also be called with a presenter
 * that has already been built.
 */
package com.taltevik.workorders.activityfeed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityFeedFragment_MembersInjector implements MembersInjector<ActivityFeedFragment> {
  private final Provider<ActivityFeedPresenter> mPresenterProvider;

  public ActivityFeedFragment_MembersInjector(Provider<ActivityFeedPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ActivityFeedFragment> create(
      Provider<ActivityFeedPresenter> mPresenterProvider) {
    return new ActivityFeedFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ActivityFeedFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Writes the field directly; this only works because the field is package-private in the same
   * package.
   */
  public static void injectMPresenter(
      ActivityFeedFragment instance, ActivityFeedPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
