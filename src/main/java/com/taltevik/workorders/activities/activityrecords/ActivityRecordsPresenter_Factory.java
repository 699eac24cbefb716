/*
 * Builds ActivityRecordsPresenter instances. get creates one with the no-argument constructor,
 * then fills the context, view and loader manager from their providers through the static setters
 * of ActivityRecordsPresenter_MembersInjector. create wraps the given providers in a new factory,
 * and newActivityRecordsPresenter returns a presenter with nothing injected.
 */
package com.taltevik.workorders.activities.activityrecords;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityRecordsPresenter_Factory implements Factory<ActivityRecordsPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<ActivityRecordsContract.View> mViewProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  public ActivityRecordsPresenter_Factory(
      Provider<Context> mContextProvider,
      Provider<ActivityRecordsContract.View> mViewProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    this.mContextProvider = mContextProvider;
    this.mViewProvider = mViewProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
  }

  @Override
  public ActivityRecordsPresenter get() {
    // The fields are injected after construction, so the constructor must not use them.
    ActivityRecordsPresenter instance = new ActivityRecordsPresenter();
    ActivityRecordsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    ActivityRecordsPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    ActivityRecordsPresenter_MembersInjector.injectMDependencyLoaderManager(
        instance, mDependencyLoaderManagerProvider.get());
    return instance;
  }

  public static ActivityRecordsPresenter_Factory create(
      Provider<Context> mContextProvider,
      Provider<ActivityRecordsContract.View> mViewProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    return new ActivityRecordsPresenter_Factory(
        mContextProvider, mViewProvider, mDependencyLoaderManagerProvider);
  }

  /**
   * The presenter returned here has a null view, context and loader manager until something
   * injects them.
   */
  public static ActivityRecordsPresenter newActivityRecordsPresenter() {
    return new ActivityRecordsPresenter();
  }
}
