/*
 * A Dagger Factory that creates a ConversionGraph with its no-argument constructor, then sets its
 * context, conversion context and SIUnits fields through ConversionGraph_MembersInjector. Each get
 * call asks all three providers again and returns a new graph that has not been built.
 */
package com.taltevik.workorders.units;

import android.content.Context;

import com.taltevik.workorders.networking.model.ConversionContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConversionGraph_Factory implements Factory<ConversionGraph> {
  /**
   * Supplies the graph's ConversionContext, injected under the "conversionContext" name.
   */
  private final Provider<ConversionContext> mConversionContextProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  public ConversionGraph_Factory(
      Provider<ConversionContext> mConversionContextProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    this.mConversionContextProvider = mConversionContextProvider;
    this.mContextProvider = mContextProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
  }

  @Override
  public ConversionGraph get() {
    // The no-argument constructor leaves every injected field null until the three inject calls
    // below run.
    ConversionGraph instance = newConversionGraph();
    ConversionGraph_MembersInjector.injectMConversionContext(
        instance, mConversionContextProvider.get());
    ConversionGraph_MembersInjector.injectMContext(instance, mContextProvider.get());
    ConversionGraph_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    return instance;
  }

  public static ConversionGraph_Factory create(
      Provider<ConversionContext> mConversionContextProvider,
      Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    return new ConversionGraph_Factory(
        mConversionContextProvider, mContextProvider, mSIUnitsProvider);
  }

  /**
   * Creates the instance without injection; get fills the fields afterwards.
   */
  public static ConversionGraph newConversionGraph() {
    return new ConversionGraph();
  }
}
