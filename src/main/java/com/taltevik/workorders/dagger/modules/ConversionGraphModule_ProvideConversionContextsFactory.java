/*
 * Supplies the "conversionContexts" list binding from ConversionGraphModule. Each get() returns
 * the module's list after a null check.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.networking.model.ConversionContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ConversionGraphModule_ProvideConversionContextsFactory implements Factory<List<ConversionContext>> {
    private final ConversionGraphModule module;

    public ConversionGraphModule_ProvideConversionContextsFactory(ConversionGraphModule conversionGraphModule) {
        module = conversionGraphModule;
    }

    @Override
    public List<ConversionContext> get() {
        return proxyProvideConversionContexts(module);
    }

    public static ConversionGraphModule_ProvideConversionContextsFactory create(ConversionGraphModule conversionGraphModule) {
        return new ConversionGraphModule_ProvideConversionContextsFactory(conversionGraphModule);
    }

    /**
     * This is the module's own stored list, not a copy, so every receiver shares one list object
     * and a change made through one is seen by the others.
     */
    public static List<ConversionContext> proxyProvideConversionContexts(ConversionGraphModule conversionGraphModule) {
        return Preconditions.checkNotNull(conversionGraphModule.provideConversionContexts(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
