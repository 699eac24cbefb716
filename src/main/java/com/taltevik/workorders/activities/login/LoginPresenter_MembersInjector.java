/*
 * Sets the four field-injected dependencies of LoginPresenter: context, view, account use case and
 * debug use case. injectMembers pulls one value from each provider and assigns it through the
 * static setters, which LoginPresenter_Factory also calls directly after constructing a presenter.
 * The setters write package-private fields, so this class must stay in the presenter's package.
 */
package com.taltevik.workorders.activities.login;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<LoginContract.View> mViewProvider;

  private final Provider<AccountUseCase> mAccountUseCaseProvider;

  private final Provider<DebugUseCase> mDebugUseCaseProvider;

  public LoginPresenter_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<LoginContract.View> mViewProvider,
      Provider<AccountUseCase> mAccountUseCaseProvider,
      Provider<DebugUseCase> mDebugUseCaseProvider) {
    this.mContextProvider = mContextProvider;
    this.mViewProvider = mViewProvider;
    this.mAccountUseCaseProvider = mAccountUseCaseProvider;
    this.mDebugUseCaseProvider = mDebugUseCaseProvider;
  }

  /**
   * Keeps the providers only; nothing is injected until injectMembers runs.
   */
  public static MembersInjector<LoginPresenter> create(
      Provider<Context> mContextProvider,
      Provider<LoginContract.View> mViewProvider,
      Provider<AccountUseCase> mAccountUseCaseProvider,
      Provider<DebugUseCase> mDebugUseCaseProvider) {
    return new LoginPresenter_MembersInjector(mContextProvider, mViewProvider, mAccountUseCaseProvider, mDebugUseCaseProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // Each provider is read once per call, so an unscoped provider yields new objects for every
    // presenter injected.
    injectMContext(instance, mContextProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMAccountUseCase(instance, mAccountUseCaseProvider.get());
    injectMDebugUseCase(instance, mDebugUseCaseProvider.get());
  }

  public static void injectMContext(LoginPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMView(LoginPresenter instance, LoginContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMAccountUseCase(LoginPresenter instance,
      AccountUseCase mAccountUseCase) {
    instance.mAccountUseCase = mAccountUseCase;
  }

  public static void injectMDebugUseCase(LoginPresenter instance, DebugUseCase mDebugUseCase) {
    instance.mDebugUseCase = mDebugUseCase;
  }
}
