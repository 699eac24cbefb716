/*
 * Builds ActivityFeedPresenter instances for Dagger from seven providers. get() first calls the
 * presenter constructor with the view and the ViewModelProvider.Factory. It then hands the new
 * object to the static setters of ActivityFeedPresenter_MembersInjector, which fill in the view,
 * context, permissions, tab layout, fetch use case and account use case. Each get() call asks
 * every provider again and returns a new presenter. create() and newActivityFeedPresenter() are
 * static entry points that build the factory or the presenter directly.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.views.NavTabsLayout;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityFeedPresenter_Factory implements Factory<ActivityFeedPresenter> {
  /**
   * Queried twice per get(): once for the constructor argument and once more for the mView field
   * setter.
   */
  private final Provider<ActivityFeedContract.View> mViewProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<NavTabsLayout> mNavTabsLayoutProvider;

  private final Provider<FetchUseCase> mFetchUseCaseProvider;

  private final Provider<AccountUseCase> mAccountUseCaseProvider;

  public ActivityFeedPresenter_Factory(Provider<ActivityFeedContract.View> mViewProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Context> mContextProvider, Provider<Permissions> mPermissionsProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider,
      Provider<FetchUseCase> mFetchUseCaseProvider,
      Provider<AccountUseCase> mAccountUseCaseProvider) {
    this.mViewProvider = mViewProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mContextProvider = mContextProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.mNavTabsLayoutProvider = mNavTabsLayoutProvider;
    this.mFetchUseCaseProvider = mFetchUseCaseProvider;
    this.mAccountUseCaseProvider = mAccountUseCaseProvider;
  }

  @Override
  public ActivityFeedPresenter get() {
    // Field setters can only run after construction, so the presenter constructor cannot rely on
    // mContext, mPermissions, mNavTabsLayout or the use cases; they still hold their defaults
    // while it runs.
    ActivityFeedPresenter instance = newActivityFeedPresenter(mViewProvider.get(), viewModelFactoryProvider.get());
    // Assigns mView from a second provider call, replacing whatever the constructor stored there;
    // with an unscoped provider this can be a different view object than the one the constructor
    // received.
    ActivityFeedPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    ActivityFeedPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    ActivityFeedPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    ActivityFeedPresenter_MembersInjector.injectMNavTabsLayout(instance, mNavTabsLayoutProvider.get());
    ActivityFeedPresenter_MembersInjector.injectMFetchUseCase(instance, mFetchUseCaseProvider.get());
    ActivityFeedPresenter_MembersInjector.injectMAccountUseCase(instance, mAccountUseCaseProvider.get());
    return instance;
  }

  public static ActivityFeedPresenter_Factory create(
      Provider<ActivityFeedContract.View> mViewProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Context> mContextProvider, Provider<Permissions> mPermissionsProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider,
      Provider<FetchUseCase> mFetchUseCaseProvider,
      Provider<AccountUseCase> mAccountUseCaseProvider) {
    return new ActivityFeedPresenter_Factory(mViewProvider, viewModelFactoryProvider, mContextProvider, mPermissionsProvider, mNavTabsLayoutProvider, mFetchUseCaseProvider, mAccountUseCaseProvider);
  }

  public static ActivityFeedPresenter newActivityFeedPresenter(ActivityFeedContract.View mView,
      ViewModelProvider.Factory viewModelFactory) {
    return new ActivityFeedPresenter(mView, viewModelFactory);
  }
}
