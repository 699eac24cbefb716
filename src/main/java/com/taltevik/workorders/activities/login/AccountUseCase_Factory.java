/*
 * Builds AccountUseCase instances. get creates a fresh object on every call and fills its Context
 * and AccountManager fields from the two providers through the members injector's static setters.
 */
package com.taltevik.workorders.activities.login;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountUseCase_Factory implements Factory<AccountUseCase> {
  private final Provider<Context> mContextProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public AccountUseCase_Factory(Provider<Context> mContextProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mContextProvider = mContextProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  @Override
  public AccountUseCase get() {
    // Fields are assigned after construction because AccountUseCase takes no constructor
    // arguments; Context is set before AccountManager.
    AccountUseCase instance = new AccountUseCase();
    AccountUseCase_MembersInjector.injectMContext(instance, mContextProvider.get());
    AccountUseCase_MembersInjector.injectMAccountManager(instance, mAccountManagerProvider.get());
    return instance;
  }

  public static AccountUseCase_Factory create(Provider<Context> mContextProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new AccountUseCase_Factory(mContextProvider, mAccountManagerProvider);
  }

  /**
   * Returns an instance whose two fields are still null; they must be injected before any method
   * that uses them.
   */
  public static AccountUseCase newAccountUseCase() {
    return new AccountUseCase();
  }
}
