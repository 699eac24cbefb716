/*
 * Builds LoginPresenter objects for Dagger: get constructs one with the view and ViewModel
 * factory, then fills its context, view and use-case fields through
 * LoginPresenter_MembersInjector. Each get call asks every provider anew, so whether presenters
 * share dependencies depends on how those providers are scoped.
 */
package com.taltevik.workorders.activities.login;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<LoginContract.View> mViewAndViewProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<AccountUseCase> mAccountUseCaseProvider;

  private final Provider<DebugUseCase> mDebugUseCaseProvider;

  public LoginPresenter_Factory(
      Provider<LoginContract.View> mViewAndViewProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Context> mContextProvider,
      Provider<AccountUseCase> mAccountUseCaseProvider,
      Provider<DebugUseCase> mDebugUseCaseProvider) {
    this.mViewAndViewProvider = mViewAndViewProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.mContextProvider = mContextProvider;
    this.mAccountUseCaseProvider = mAccountUseCaseProvider;
    this.mDebugUseCaseProvider = mDebugUseCaseProvider;
  }

  @Override
  public LoginPresenter get() {
    // The view provider is read twice, once for the constructor argument and again for the mView
    // field, so the two match only if that provider returns the same view each time.
    LoginPresenter instance = newLoginPresenter(mViewAndViewProvider.get(), viewModelFactoryProvider.get());
    // Field injection has to follow construction, which is why the constructor cannot use these
    // fields.
    LoginPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    LoginPresenter_MembersInjector.injectMView(instance, mViewAndViewProvider.get());
    LoginPresenter_MembersInjector.injectMAccountUseCase(instance, mAccountUseCaseProvider.get());
    LoginPresenter_MembersInjector.injectMDebugUseCase(instance, mDebugUseCaseProvider.get());
    return instance;
  }

  public static LoginPresenter_Factory create(
      Provider<LoginContract.View> mViewAndViewProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Context> mContextProvider,
      Provider<AccountUseCase> mAccountUseCaseProvider,
      Provider<DebugUseCase> mDebugUseCaseProvider) {
    // Static entry point for wiring the five providers; no presenter exists until get is called.
    return new LoginPresenter_Factory(mViewAndViewProvider, viewModelFactoryProvider, mContextProvider, mAccountUseCaseProvider, mDebugUseCaseProvider);
  }

  public static LoginPresenter newLoginPresenter(LoginContract.View view,
      ViewModelProvider.Factory viewModelFactory) {
    return new LoginPresenter(view, viewModelFactory);
  }
}
