/*
 * Dagger members injector that fills CropProductPicker's mContext field from a Context provider.
 * injectMembers takes one Context per call, and the static injectMContext assigns a given Context
 * directly, which needs the field to be reachable from this package.
 */
package com.taltevik.workorders.activities.picker.cropproduct;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropProductPicker_MembersInjector implements MembersInjector<CropProductPicker> {
  private final Provider<Context> mContextProvider;

  public CropProductPicker_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<CropProductPicker> create(Provider<Context> mContextProvider) {
    return new CropProductPicker_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(CropProductPicker instance) {
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(CropProductPicker instance, Context mContext) {
    instance.mContext = mContext;
  }
}
