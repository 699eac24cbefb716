/*
 * Supplies DeprecationUsecase instances: get() calls the empty constructor, then sets the
 * ZendeskUseCase and Context fields from their providers. Each get() returns a new instance and
 * asks each provider once. The static create builds the factory itself, and newDeprecationUsecase
 * returns a bare instance whose fields have not been set.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import com.taltevik.workorders.activities.helpcenter.ZendeskUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeprecationUsecase_Factory implements Factory<DeprecationUsecase> {
  private final Provider<ZendeskUseCase> mZendeskUseCaseProvider;

  private final Provider<Context> mContextProvider;

  public DeprecationUsecase_Factory(Provider<ZendeskUseCase> mZendeskUseCaseProvider,
      Provider<Context> mContextProvider) {
    this.mZendeskUseCaseProvider = mZendeskUseCaseProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public DeprecationUsecase get() {
    // The constructor sets nothing, so both fields stay null until the two inject calls below have
    // run.
    DeprecationUsecase instance = newDeprecationUsecase();
    DeprecationUsecase_MembersInjector.injectMZendeskUseCase(instance, mZendeskUseCaseProvider.get());
    DeprecationUsecase_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static DeprecationUsecase_Factory create(
      Provider<ZendeskUseCase> mZendeskUseCaseProvider, Provider<Context> mContextProvider) {
    return new DeprecationUsecase_Factory(mZendeskUseCaseProvider, mContextProvider);
  }

  public static DeprecationUsecase newDeprecationUsecase() {
    return new DeprecationUsecase();
  }
}
