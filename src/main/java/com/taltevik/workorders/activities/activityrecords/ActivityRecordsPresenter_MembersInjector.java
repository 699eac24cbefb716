/*
 * Fills the three injected fields of an existing ActivityRecordsPresenter from providers.
 * injectMembers asks each provider once per call and assigns the context, view and loader manager
 * in that order. Each assignment goes through a static method that writes the field directly, and
 * ActivityRecordsPresenter_Factory calls the same methods, so both paths set the fields the same
 * way.
 */
package com.taltevik.workorders.activities.activityrecords;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityRecordsPresenter_MembersInjector
    implements MembersInjector<ActivityRecordsPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<ActivityRecordsContract.View> mViewProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  public ActivityRecordsPresenter_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<ActivityRecordsContract.View> mViewProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    this.mContextProvider = mContextProvider;
    this.mViewProvider = mViewProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
  }

  public static MembersInjector<ActivityRecordsPresenter> create(
      Provider<Context> mContextProvider,
      Provider<ActivityRecordsContract.View> mViewProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    return new ActivityRecordsPresenter_MembersInjector(
        mContextProvider, mViewProvider, mDependencyLoaderManagerProvider);
  }

  @Override
  public void injectMembers(ActivityRecordsPresenter instance) {
    // Whether each get returns a shared or a new object depends on how that provider is bound.
    injectMContext(instance, mContextProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
  }

  /**
   * A direct assignment needs the field visible from this package. The protected
   * mDependencyLoaderManager also allows package access, so its setter works as well.
   */
  public static void injectMContext(ActivityRecordsPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMView(
      ActivityRecordsPresenter instance, ActivityRecordsContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMDependencyLoaderManager(
      ActivityRecordsPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }
}
