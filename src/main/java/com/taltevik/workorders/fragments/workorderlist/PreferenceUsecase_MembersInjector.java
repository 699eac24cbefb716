/*
 * Writes the Context field of an existing PreferenceUsecase. It takes the value from its stored
 * provider through injectMembers, or takes a given value through the static injectMContext that
 * PreferenceUsecase_Factory calls. Sharing the package lets it assign the field directly.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreferenceUsecase_MembersInjector implements MembersInjector<PreferenceUsecase> {
  private final Provider<Context> mContextProvider;

  public PreferenceUsecase_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<PreferenceUsecase> create(Provider<Context> mContextProvider) {
    return new PreferenceUsecase_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(PreferenceUsecase instance) {
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(PreferenceUsecase instance, Context mContext) {
    instance.mContext = mContext;
  }
}
