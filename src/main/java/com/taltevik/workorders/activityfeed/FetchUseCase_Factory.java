/*
 * Builds FetchUseCase for Dagger by taking a Context from its provider and passing it to the
 * constructor; each get() returns a new object, and the static create() and newFetchUseCase()
 * offer the same steps directly.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FetchUseCase_Factory implements Factory<FetchUseCase> {
  private final Provider<Context> contextProvider;

  public FetchUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FetchUseCase get() {
    return newFetchUseCase(contextProvider.get());
  }

  public static FetchUseCase_Factory create(Provider<Context> contextProvider) {
    return new FetchUseCase_Factory(contextProvider);
  }

  public static FetchUseCase newFetchUseCase(Context context) {
    return new FetchUseCase(context);
  }
}
