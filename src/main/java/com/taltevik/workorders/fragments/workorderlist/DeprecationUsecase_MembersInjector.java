/*
 * Writes DeprecationUsecase's package-private injected fields. It can take them from its stored
 * providers through injectMembers, or take values already in hand through the static helpers that
 * DeprecationUsecase_Factory calls. Sharing the package is what lets it assign those fields
 * directly.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import com.taltevik.workorders.activities.helpcenter.ZendeskUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeprecationUsecase_MembersInjector implements MembersInjector<DeprecationUsecase> {
  private final Provider<ZendeskUseCase> mZendeskUseCaseProvider;

  private final Provider<Context> mContextProvider;

  public DeprecationUsecase_MembersInjector(Provider<ZendeskUseCase> mZendeskUseCaseProvider,
      Provider<Context> mContextProvider) {
    this.mZendeskUseCaseProvider = mZendeskUseCaseProvider;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<DeprecationUsecase> create(
      Provider<ZendeskUseCase> mZendeskUseCaseProvider, Provider<Context> mContextProvider) {
    return new DeprecationUsecase_MembersInjector(mZendeskUseCaseProvider, mContextProvider);
  }

  /**
   * Sets ZendeskUseCase first, then Context, taking one value from each provider. Calling it again
   * on the same instance overwrites both fields.
   */
  @Override
  public void injectMembers(DeprecationUsecase instance) {
    injectMZendeskUseCase(instance, mZendeskUseCaseProvider.get());
    injectMContext(instance, mContextProvider.get());
  }

  /**
   * A plain assignment with no check, so a null argument is stored as is.
   */
  public static void injectMZendeskUseCase(DeprecationUsecase instance,
      ZendeskUseCase mZendeskUseCase) {
    instance.mZendeskUseCase = mZendeskUseCase;
  }

  public static void injectMContext(DeprecationUsecase instance, Context mContext) {
    instance.mContext = mContext;
  }
}
