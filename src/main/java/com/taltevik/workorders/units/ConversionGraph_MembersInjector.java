/*
 * A Dagger MembersInjector that writes the three injected values straight into ConversionGraph's
 * package-private fields. ConversionGraph_Factory also uses its static inject methods, and
 * injectMembers asks each provider once per instance.
 */
package com.taltevik.workorders.units;

import android.content.Context;

import com.taltevik.workorders.networking.model.ConversionContext;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversionGraph_MembersInjector implements MembersInjector<ConversionGraph> {
  private final Provider<ConversionContext> mConversionContextProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  public ConversionGraph_MembersInjector(
      Provider<ConversionContext> mConversionContextProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    this.mConversionContextProvider = mConversionContextProvider;
    this.mContextProvider = mContextProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
  }

  public static MembersInjector<ConversionGraph> create(
      Provider<ConversionContext> mConversionContextProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    return new ConversionGraph_MembersInjector(
        mConversionContextProvider, mContextProvider, mSIUnitsProvider);
  }

  @Override
  public void injectMembers(ConversionGraph instance) {
    // Each provider is called anew, so scoping decides whether instances share a value.
    injectMConversionContext(instance, mConversionContextProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
  }

  public static void injectMConversionContext(
      ConversionGraph instance, ConversionContext mConversionContext) {
    // Setting the context here does not build the graph; it only chooses which path a later build
    // takes.
    instance.mConversionContext = mConversionContext;
  }

  public static void injectMContext(ConversionGraph instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMSIUnits(ConversionGraph instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }
}
