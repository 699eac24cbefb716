/*
 * Fills a MixItemView's injected members from a provider of ConversionGraph instances.
 * injectMembers first assigns the graph field and then calls subscribeToConversionGraph, each
 * through its own provider get call. This way, the field is already set when the view asks its
 * graph to build.
 */
package com.taltevik.workorders.views;

import com.taltevik.workorders.units.ConversionGraph;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MixItemView_MembersInjector implements MembersInjector<MixItemView> {
  private final Provider<ConversionGraph> mConversionGraphAndConversionGraphProvider;

  public MixItemView_MembersInjector(
      Provider<ConversionGraph> mConversionGraphAndConversionGraphProvider) {
    this.mConversionGraphAndConversionGraphProvider = mConversionGraphAndConversionGraphProvider;
  }

  public static MembersInjector<MixItemView> create(
      Provider<ConversionGraph> mConversionGraphAndConversionGraphProvider) {
    return new MixItemView_MembersInjector(mConversionGraphAndConversionGraphProvider);
  }

  @Override
  public void injectMembers(MixItemView instance) {
    injectMConversionGraph(instance, mConversionGraphAndConversionGraphProvider.get());
    injectSubscribeToConversionGraph(instance, mConversionGraphAndConversionGraphProvider.get());
  }

  /**
   * These static helpers write straight to the view's package-visible field and call its method,
   * which the language allows only from the same package.
   */
  public static void injectMConversionGraph(
      MixItemView instance, ConversionGraph mConversionGraph) {
    instance.mConversionGraph = mConversionGraph;
  }

  public static void injectSubscribeToConversionGraph(
      MixItemView instance, ConversionGraph conversionGraph) {
    instance.subscribeToConversionGraph(conversionGraph);
  }
}
