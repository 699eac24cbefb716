/*
 * Builds ActivityFeedViewModel for Dagger: get() asks the DAO provider for a value and passes it
 * to the constructor, returning a new view model on each call; create() and
 * newActivityFeedViewModel() expose the same steps statically.
 */
package com.taltevik.workorders.activityfeed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityFeedViewModel_Factory implements Factory<ActivityFeedViewModel> {
  private final Provider<ActivityFeedDAO> activityFeedDAOProvider;

  public ActivityFeedViewModel_Factory(Provider<ActivityFeedDAO> activityFeedDAOProvider) {
    this.activityFeedDAOProvider = activityFeedDAOProvider;
  }

  @Override
  public ActivityFeedViewModel get() {
    return newActivityFeedViewModel(activityFeedDAOProvider.get());
  }

  public static ActivityFeedViewModel_Factory create(
      Provider<ActivityFeedDAO> activityFeedDAOProvider) {
    return new ActivityFeedViewModel_Factory(activityFeedDAOProvider);
  }

  public static ActivityFeedViewModel newActivityFeedViewModel(ActivityFeedDAO activityFeedDAO) {
    return new ActivityFeedViewModel(activityFeedDAO);
  }
}
