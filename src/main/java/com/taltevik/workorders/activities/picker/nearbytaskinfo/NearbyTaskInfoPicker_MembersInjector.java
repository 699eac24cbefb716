/*
 * Each injectMembers call draws a Context from the provider and writes it straight to the
 * package-private field, replacing any earlier value. The picker's search formatting needs that
 * field, so injection must come before it.
 */
package com.taltevik.workorders.activities.picker.nearbytaskinfo;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills NearbyTaskInfoPicker's injected mContext, which the picker uses to format origin names for
 * search.
 */
public final class NearbyTaskInfoPicker_MembersInjector implements MembersInjector<NearbyTaskInfoPicker> {
  private final Provider<Context> mContextProvider;

  public NearbyTaskInfoPicker_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<NearbyTaskInfoPicker> create(Provider<Context> mContextProvider) {
    return new NearbyTaskInfoPicker_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(NearbyTaskInfoPicker instance) {
    injectMContext(instance, mContextProvider.get());
  }

  /**
   * The static form sets a given context without a provider. It writes the field with no null
   * check, so a null provider result ends up in the field unchanged.
   */
  public static void injectMContext(NearbyTaskInfoPicker instance, Context mContext) {
    instance.mContext = mContext;
  }
}
