/*
 * Dagger factory for AccountUsecase: get() asks the Context provider for a context on every call
 * and returns a new instance, and the static methods build either the factory or a use case
 * directly.
 */
package com.taltevik.workorders.activities.main;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountUsecase_Factory implements Factory<AccountUsecase> {
  private final Provider<Context> contextProvider;

  public AccountUsecase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountUsecase get() {
    // No caching here, so each call yields a separate use case with its own LiveData.
    return new AccountUsecase(contextProvider.get());
  }

  public static AccountUsecase_Factory create(Provider<Context> contextProvider) {
    return new AccountUsecase_Factory(contextProvider);
  }

  public static AccountUsecase newAccountUsecase(Context context) {
    return new AccountUsecase(context);
  }
}
