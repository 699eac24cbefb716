/*
 * Sets the injected mAppContext field of LocationUsecase for Dagger, either on an existing
 * instance through injectMembers or through the static injectMAppContext that the factory calls
 * after construction.
 */
package com.taltevik.workorders.helpers;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationUsecase_MembersInjector implements MembersInjector<LocationUsecase> {
  private final Provider<Context> mAppContextProvider;

  public LocationUsecase_MembersInjector(Provider<Context> mAppContextProvider) {
    this.mAppContextProvider = mAppContextProvider;
  }

  public static MembersInjector<LocationUsecase> create(Provider<Context> mAppContextProvider) {
    return new LocationUsecase_MembersInjector(mAppContextProvider);
  }

  @Override
  public void injectMembers(LocationUsecase instance) {
    injectMAppContext(instance, mAppContextProvider.get());
  }

  public static void injectMAppContext(LocationUsecase instance, Context mAppContext) {
    // A plain field write with no check; a null context is stored as is.
    instance.mAppContext = mAppContext;
  }
}
