/*
 * Supplies PreferenceUsecase instances: get() builds one with the empty constructor, then sets its
 * Context from the provider, and returns a new instance on every call. The static create builds
 * the factory, and newPreferenceUsecase returns an instance whose Context is not yet set.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceUsecase_Factory implements Factory<PreferenceUsecase> {
  private final Provider<Context> mContextProvider;

  public PreferenceUsecase_Factory(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  @Override
  public PreferenceUsecase get() {
    PreferenceUsecase instance = newPreferenceUsecase();
    PreferenceUsecase_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static PreferenceUsecase_Factory create(Provider<Context> mContextProvider) {
    return new PreferenceUsecase_Factory(mContextProvider);
  }

  public static PreferenceUsecase newPreferenceUsecase() {
    return new PreferenceUsecase();
  }
}
