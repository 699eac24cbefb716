/*
 * Injects an EditHaulingLoadAdapter through Dagger's MembersInjector. It first sets the adapter's
 * mConversionGraph field, then calls its subscribeToConversionGraph method, and it asks the
 * provider for a graph once for each step. Whether the field and the subscription get the same
 * graph depends on how the provider's binding is scoped.
 */
package com.taltevik.workorders.adapters;

import com.taltevik.workorders.units.ConversionGraph;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditHaulingLoadAdapter_MembersInjector implements MembersInjector<EditHaulingLoadAdapter> {
  private final Provider<ConversionGraph> conversionGraphProvider;

  public EditHaulingLoadAdapter_MembersInjector(Provider<ConversionGraph> conversionGraphProvider) {
    this.conversionGraphProvider = conversionGraphProvider;
  }

  public static MembersInjector<EditHaulingLoadAdapter> create(
      Provider<ConversionGraph> conversionGraphProvider) {
    return new EditHaulingLoadAdapter_MembersInjector(conversionGraphProvider);
  }

  @Override
  public void injectMembers(EditHaulingLoadAdapter instance) {
    injectMConversionGraph(instance, conversionGraphProvider.get());
    // Comes after the field assignment, so the adapter already holds a graph when it subscribes.
    injectSubscribeToConversionGraph(instance, conversionGraphProvider.get());
  }

  public static void injectMConversionGraph(EditHaulingLoadAdapter instance,
      ConversionGraph mConversionGraph) {
    instance.mConversionGraph = mConversionGraph;
  }

  public static void injectSubscribeToConversionGraph(EditHaulingLoadAdapter instance,
      ConversionGraph conversionGraph) {
    instance.subscribeToConversionGraph(conversionGraph);
  }
}
