/*
 * Fills the context field of an existing AccountUseCase from a provider, and also offers a static
 * setter that the factory uses after it constructs the object.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountUseCase_MembersInjector implements MembersInjector<AccountUseCase> {
  private final Provider<Context> mContextProvider;

  public AccountUseCase_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<AccountUseCase> create(Provider<Context> mContextProvider) {
    return new AccountUseCase_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(AccountUseCase instance) {
    injectMContext(instance, mContextProvider.get());
  }

  /**
   * Assigns the package-visible field directly; passing null leaves the use case unable to reach
   * preferences.
   */
  public static void injectMContext(AccountUseCase instance, Context mContext) {
    instance.mContext = mContext;
  }
}
