/*
 * Fills an existing AccountUseCase's Context and AccountManager fields. injectMembers reads one
 * value from each provider per call and passes it to the matching static setter, which the factory
 * also calls directly.
 */
package com.taltevik.workorders.activities.login;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountUseCase_MembersInjector implements MembersInjector<AccountUseCase> {
  private final Provider<Context> mContextProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  public AccountUseCase_MembersInjector(Provider<Context> mContextProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    this.mContextProvider = mContextProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
  }

  public static MembersInjector<AccountUseCase> create(Provider<Context> mContextProvider,
      Provider<AccountManager> mAccountManagerProvider) {
    return new AccountUseCase_MembersInjector(mContextProvider, mAccountManagerProvider);
  }

  @Override
  public void injectMembers(AccountUseCase instance) {
    injectMContext(instance, mContextProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
  }

  /**
   * Writes the package-private field directly, which works only while the field is not private and
   * this class shares its package.
   */
  public static void injectMContext(AccountUseCase instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMAccountManager(AccountUseCase instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }
}
