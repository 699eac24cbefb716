/*
 * Builds AccountUseCase instances by constructing one and then setting its context field from the
 * held provider, in that order.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountUseCase_Factory implements Factory<AccountUseCase> {
  private final Provider<Context> mContextProvider;

  public AccountUseCase_Factory(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  @Override
  public AccountUseCase get() {
    AccountUseCase instance = new AccountUseCase();
    // The context is assigned right after construction, so the returned object is ready for its
    // account calls.
    AccountUseCase_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static AccountUseCase_Factory create(Provider<Context> mContextProvider) {
    return new AccountUseCase_Factory(mContextProvider);
  }

  /**
   * Returns an instance whose context is not set; the caller must inject it before use.
   */
  public static AccountUseCase newAccountUseCase() {
    return new AccountUseCase();
  }
}
