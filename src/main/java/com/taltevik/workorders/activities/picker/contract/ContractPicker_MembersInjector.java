/*
 * Fills ContractPicker's injected Context field from a provider: injectMembers fetches a Context
 * and passes it to injectMContext, which writes the field directly.
 */
package com.taltevik.workorders.activities.picker.contract;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContractPicker_MembersInjector implements MembersInjector<ContractPicker> {
  private final Provider<Context> mContextProvider;

  public ContractPicker_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<ContractPicker> create(Provider<Context> mContextProvider) {
    return new ContractPicker_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(ContractPicker instance) {
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(ContractPicker instance, Context mContext) {
    // Direct assignment works because mContext is package-private and this class shares its
    // package.
    instance.mContext = mContext;
  }
}
