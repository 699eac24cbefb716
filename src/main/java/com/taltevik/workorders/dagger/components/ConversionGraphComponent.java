/*
 * Declares a conversion-scoped Dagger subcomponent, created from ActivityComponent's
 * conversionGraphComponent() builder with a ConversionGraphModule, so it also sees activity and
 * application bindings. Two adapters and one view call inject to receive their conversion
 * dependencies, while other code can pull the ConversionGraph and ConversionManager straight from
 * the component. Bindings scoped @PerConversionContext are shared only within one built instance.
 */
package com.taltevik.workorders.dagger.components;

import com.taltevik.workorders.adapters.CropHaulingSummaryAdapter;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter;
import com.taltevik.workorders.dagger.modules.ConversionGraphModule;
import com.taltevik.workorders.dagger.scopes.PerConversionContext;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.views.MixItemView;

import dagger.Subcomponent;

/**
 * Class: ConversionGraphComponent
 * <p>
 * Description: Subcomponent for modules that might want to do unit conversion.
 */
@PerConversionContext
@Subcomponent(modules = ConversionGraphModule.class)
public interface ConversionGraphComponent {
    //-----------------------------------------------------------------------------------------------
    // View Injects
    //-----------------------------------------------------------------------------------------------
    void inject(CropHaulingSummaryAdapter target);
    void inject(EditHaulingLoadAdapter target);
    void inject(MixItemView target);

    //-----------------------------------------------------------------------------------------------
    // Provisions
    //-----------------------------------------------------------------------------------------------
    ConversionGraph conversionGraph();
    ConversionManager conversionManager();


    @Subcomponent.Builder
    interface Builder {
        ConversionGraphComponent build();
        /**
         * Dagger requires this before build() whenever the module has no usable no-argument
         * constructor.
         */
        Builder conversionGraphModule(ConversionGraphModule module);
    }
}
