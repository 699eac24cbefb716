/*
 * Injects a CropHaulingSummaryAdapter through Dagger's MembersInjector. It first sets the
 * adapter's mConversionGraph field, then calls its @Inject method subscribeToConversionGraph, and
 * it asks the provider for a graph once for each step. Whether both steps get the same graph
 * depends on how the provider's binding is scoped.
 */
package com.taltevik.workorders.adapters;

import com.taltevik.workorders.units.ConversionGraph;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CropHaulingSummaryAdapter_MembersInjector implements MembersInjector<CropHaulingSummaryAdapter> {
  private final Provider<ConversionGraph> conversionGraphProvider;

  public CropHaulingSummaryAdapter_MembersInjector(Provider<ConversionGraph> conversionGraphProvider) {
    this.conversionGraphProvider = conversionGraphProvider;
  }

  public static MembersInjector<CropHaulingSummaryAdapter> create(
      Provider<ConversionGraph> conversionGraphProvider) {
    return new CropHaulingSummaryAdapter_MembersInjector(conversionGraphProvider);
  }

  @Override
  public void injectMembers(CropHaulingSummaryAdapter instance) {
    injectMConversionGraph(instance, conversionGraphProvider.get());
    // Runs after the field is set, so the adapter already holds a graph when build calls back into
    // it.
    injectSubscribeToConversionGraph(instance, conversionGraphProvider.get());
  }

  public static void injectMConversionGraph(CropHaulingSummaryAdapter instance,
      ConversionGraph mConversionGraph) {
    instance.mConversionGraph = mConversionGraph;
  }

  public static void injectSubscribeToConversionGraph(CropHaulingSummaryAdapter instance,
      ConversionGraph conversionGraph) {
    instance.subscribeToConversionGraph(conversionGraph);
  }
}
