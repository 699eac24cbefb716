/*
 * Holds an ordered list of conversion contexts that is fixed at construction. It exposes that list
 * to the graph in two ways, both scoped per conversion context: the first entry alone as
 * "conversionContext" and the whole list as "conversionContexts". The no-argument and
 * single-context constructors always leave exactly one entry, NO_CONTEXT when nothing usable is
 * given.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.dagger.scopes.PerConversionContext;
import com.taltevik.workorders.networking.model.ConversionContext;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

@dagger.Module
public class ConversionGraphModule {
    private final List<ConversionContext> mConversionContexts;

    public ConversionGraphModule() {
        mConversionContexts = new ArrayList<ConversionContext>() {
            {
                add(ConversionContext.NO_CONTEXT);
            }
        };
    }

    /**
     * A null argument gives the same one-entry NO_CONTEXT list as the no-argument constructor.
     */
    public ConversionGraphModule(ConversionContext conversionContext) {
        mConversionContexts = conversionContext != null ? new ArrayList<ConversionContext>() {
            {
                add(conversionContext);
            }
        } : new ArrayList<ConversionContext>() {
            {
                add(ConversionContext.NO_CONTEXT);
            }
        };
    }

    /**
     * The elements are copied into a new list, so later edits to the caller's list do not reach
     * the module. An empty argument stays empty here.
     */
    public ConversionGraphModule(List<ConversionContext> conversionContexts) {
        mConversionContexts = new ArrayList<ConversionContext>() {
            {
                addAll(conversionContexts);
            }
        };
    }

    @PerConversionContext
    @Provides @Named("conversionContext")
    ConversionContext provideConversionContext() {
        // For an empty list, such as one built from an empty argument list, this falls back to
        // NO_CONTEXT instead of failing on get(0).
        return (mConversionContexts != null && mConversionContexts.size() > 0)
                ? mConversionContexts.get(0) : ConversionContext.NO_CONTEXT;
    }

    @PerConversionContext
    @Provides @Named("conversionContexts")
    List<ConversionContext> provideConversionContexts() {
        return mConversionContexts != null ? mConversionContexts : new ArrayList<ConversionContext>() {
            {
                add(ConversionContext.NO_CONTEXT);
            }
        };
    }
}
