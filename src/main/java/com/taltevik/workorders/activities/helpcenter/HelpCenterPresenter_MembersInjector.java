/*
 * Fills the four injected fields of an existing HelpCenterPresenter. injectMembers asks each
 * provider for a value on every call and writes the values in a fixed order through the static
 * setters. The presenter factory calls those same setters one by one after constructing a
 * presenter, so both routes share one way of writing the fields.
 */
package com.taltevik.workorders.activities.helpcenter;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HelpCenterPresenter_MembersInjector implements MembersInjector<HelpCenterPresenter> {
  /**
   * Providers are held rather than values, so separate injections can receive different instances,
   * depending on what each provider returns.
   */
  private final Provider<HelpCenterContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<ZendeskUseCase> mZendeskUseCaseProvider;

  public HelpCenterPresenter_MembersInjector(Provider<HelpCenterContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ZendeskUseCase> mZendeskUseCaseProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mZendeskUseCaseProvider = mZendeskUseCaseProvider;
  }

  public static MembersInjector<HelpCenterPresenter> create(
      Provider<HelpCenterContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ZendeskUseCase> mZendeskUseCaseProvider) {
    return new HelpCenterPresenter_MembersInjector(mViewProvider, mContextProvider, mDependencyLoaderManagerProvider, mZendeskUseCaseProvider);
  }

  /**
   * Calling this on a presenter that already holds values replaces all four with what the
   * providers return now; nothing checks for an earlier injection.
   */
  @Override
  public void injectMembers(HelpCenterPresenter instance) {
    // Each setter is independent, so the order matters only in which provider is asked first.
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMZendeskUseCase(instance, mZendeskUseCaseProvider.get());
  }

  /**
   * These setters write the presenter's fields directly, so those fields must stay package-private
   * and keep the same names.
   */
  public static void injectMView(HelpCenterPresenter instance, HelpCenterContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(HelpCenterPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMDependencyLoaderManager(HelpCenterPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMZendeskUseCase(HelpCenterPresenter instance,
      ZendeskUseCase mZendeskUseCase) {
    instance.mZendeskUseCase = mZendeskUseCase;
  }
}
