/*
 * Sets the activity's presenter field. injectMembers asks the provider for a presenter on each
 * call and assigns it through the static injectMPresenter.
 */
package com.taltevik.workorders.activities.activityrecords;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityRecordsActivity_MembersInjector implements MembersInjector<ActivityRecordsActivity> {
  private final Provider<ActivityRecordsPresenter> mPresenterProvider;

  public ActivityRecordsActivity_MembersInjector(
      Provider<ActivityRecordsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ActivityRecordsActivity> create(
      Provider<ActivityRecordsPresenter> mPresenterProvider) {
    return new ActivityRecordsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ActivityRecordsActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(ActivityRecordsActivity instance, ActivityRecordsPresenter mPresenter) {
    // This is a direct field write, so mPresenter must stay non-private and the activity must stay
    // in this package.
    instance.mPresenter = mPresenter;
  }
}
