/*
 * Creates LoginViewModel objects for Dagger, passing the AuthenticatorClient from its provider to
 * the constructor, which also sets the serial AsyncTask executor. Each get call builds a new
 * ViewModel and reads the provider again.
 */
package com.taltevik.workorders.activities.login;

import com.taltevik.workorders.authenticator.AuthenticatorClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthenticatorClient> authenticatorClientProvider;

  public LoginViewModel_Factory(Provider<AuthenticatorClient> authenticatorClientProvider) {
    this.authenticatorClientProvider = authenticatorClientProvider;
  }

  @Override
  public LoginViewModel get() {
    return newLoginViewModel(authenticatorClientProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthenticatorClient> authenticatorClientProvider) {
    return new LoginViewModel_Factory(authenticatorClientProvider);
  }

  public static LoginViewModel newLoginViewModel(AuthenticatorClient authenticatorClient) {
    return new LoginViewModel(authenticatorClient);
  }
}
