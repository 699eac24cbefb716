/*
 * Supplies the single "conversionContext" binding by asking ConversionGraphModule for the first
 * stored context on each get(). Because the module substitutes NO_CONTEXT for an empty list, the
 * null check here only guards the module's own return.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.networking.model.ConversionContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConversionGraphModule_ProvideConversionContextFactory implements Factory<ConversionContext> {
    private final ConversionGraphModule module;

    public ConversionGraphModule_ProvideConversionContextFactory(ConversionGraphModule conversionGraphModule) {
        module = conversionGraphModule;
    }

    @Override
    public ConversionContext get() {
        return proxyProvideConversionContext(module);
    }

    public static ConversionGraphModule_ProvideConversionContextFactory create(ConversionGraphModule conversionGraphModule) {
        return new ConversionGraphModule_ProvideConversionContextFactory(conversionGraphModule);
    }

    /**
     * Static route that needs no factory instance; it yields the same value get() would for this
     * module.
     */
    public static ConversionContext proxyProvideConversionContext(ConversionGraphModule conversionGraphModule) {
        return Preconditions.checkNotNull(conversionGraphModule.provideConversionContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
