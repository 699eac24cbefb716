/*
 * Fills the injectable fields of an ActivityFeedPresenter that has already been constructed.
 * injectMembers() pulls one value from each of six providers and assigns them in a fixed order:
 * view, context, permissions, tab layout, fetch use case, then account use case. The per-field
 * setters are public and static, so ActivityFeedPresenter_Factory can call them right after it
 * runs the constructor, without building an injector object. Building an injector touches no
 * presenter, so nothing is set until injectMembers() is called.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.views.NavTabsLayout;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityFeedPresenter_MembersInjector implements MembersInjector<ActivityFeedPresenter> {
  private final Provider<ActivityFeedContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<NavTabsLayout> mNavTabsLayoutProvider;

  private final Provider<FetchUseCase> mFetchUseCaseProvider;

  private final Provider<AccountUseCase> mAccountUseCaseProvider;

  public ActivityFeedPresenter_MembersInjector(Provider<ActivityFeedContract.View> mViewProvider,
      Provider<Context> mContextProvider, Provider<Permissions> mPermissionsProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider,
      Provider<FetchUseCase> mFetchUseCaseProvider,
      Provider<AccountUseCase> mAccountUseCaseProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.mNavTabsLayoutProvider = mNavTabsLayoutProvider;
    this.mFetchUseCaseProvider = mFetchUseCaseProvider;
    this.mAccountUseCaseProvider = mAccountUseCaseProvider;
  }

  /**
   * Static builder used in place of the constructor; it only stores the six providers and asks
   * none of them for a value yet.
   */
  public static MembersInjector<ActivityFeedPresenter> create(
      Provider<ActivityFeedContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider,
      Provider<FetchUseCase> mFetchUseCaseProvider,
      Provider<AccountUseCase> mAccountUseCaseProvider) {
    return new ActivityFeedPresenter_MembersInjector(mViewProvider, mContextProvider, mPermissionsProvider, mNavTabsLayoutProvider, mFetchUseCaseProvider, mAccountUseCaseProvider);
  }

  @Override
  public void injectMembers(ActivityFeedPresenter instance) {
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
    injectMNavTabsLayout(instance, mNavTabsLayoutProvider.get());
    injectMFetchUseCase(instance, mFetchUseCaseProvider.get());
    injectMAccountUseCase(instance, mAccountUseCaseProvider.get());
  }

  /**
   * These setters write the presenter's fields directly, so those fields must be at least
   * package-visible in ActivityFeedPresenter; making them private would break this class and the
   * factory that calls it.
   */
  public static void injectMView(ActivityFeedPresenter instance,
      ActivityFeedContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(ActivityFeedPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPermissions(ActivityFeedPresenter instance,
      Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }

  public static void injectMNavTabsLayout(ActivityFeedPresenter instance,
      NavTabsLayout mNavTabsLayout) {
    instance.mNavTabsLayout = mNavTabsLayout;
  }

  public static void injectMFetchUseCase(ActivityFeedPresenter instance,
      FetchUseCase mFetchUseCase) {
    instance.mFetchUseCase = mFetchUseCase;
  }

  public static void injectMAccountUseCase(ActivityFeedPresenter instance,
      AccountUseCase mAccountUseCase) {
    instance.mAccountUseCase = mAccountUseCase;
  }
}
