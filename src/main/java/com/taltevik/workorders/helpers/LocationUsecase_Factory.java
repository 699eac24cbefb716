/*
 * Builds LocationUsecase instances for Dagger: get constructs one from the provided context, then
 * injects the mAppContext field with a second provider call, so the field is set only after the
 * constructor has finished.
 */
package com.taltevik.workorders.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationUsecase_Factory implements Factory<LocationUsecase> {
  private final Provider<Context> mAppContextProvider;

  public LocationUsecase_Factory(Provider<Context> mAppContextProvider) {
    this.mAppContextProvider = mAppContextProvider;
  }

  @Override
  public LocationUsecase get() {
    // The provider is asked twice, once for the constructor and once for the field.
    LocationUsecase instance = newLocationUsecase(mAppContextProvider.get());
    LocationUsecase_MembersInjector.injectMAppContext(instance, mAppContextProvider.get());
    return instance;
  }

  public static LocationUsecase_Factory create(Provider<Context> mAppContextProvider) {
    return new LocationUsecase_Factory(mAppContextProvider);
  }

  public static LocationUsecase newLocationUsecase(Context context) {
    return new LocationUsecase(context);
  }
}
