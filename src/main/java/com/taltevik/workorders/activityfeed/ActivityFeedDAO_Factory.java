/*
 * Creates ActivityFeedDAO objects from a context provider and a loader manager store provider.
 * Each get call reads both providers and constructs a new DAO, and the constructor then takes the
 * fragment-level loader manager from the store.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityFeedDAO_Factory implements Factory<ActivityFeedDAO> {
  private final Provider<Context> contextProvider;

  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public ActivityFeedDAO_Factory(
      Provider<Context> contextProvider,
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.contextProvider = contextProvider;
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public ActivityFeedDAO get() {
    // A new DAO is created on every call, so each caller has its own LiveData and loader callbacks
    // unless the binding caches the result.
    return new ActivityFeedDAO(contextProvider.get(), dlmStoreProvider.get());
  }

  public static ActivityFeedDAO_Factory create(Provider<Context> contextProvider,
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new ActivityFeedDAO_Factory(contextProvider, dlmStoreProvider);
  }

  /**
   * Builds a DAO directly from given values, with no providers involved.
   */
  public static ActivityFeedDAO newActivityFeedDAO(Context context,
      DependencyLoaderManager.Store dlmStore) {
    return new ActivityFeedDAO(context, dlmStore);
  }
}
