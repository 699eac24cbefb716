/*
 * Declares a work-order-scoped Dagger subcomponent, created from ActivityComponent's
 * workOrderPresenterComponent() builder with a WorkOrderPresenterModule. Fragments that operate on
 * one work order inject from it, and workOrder() returns the WorkOrder bound in this graph, so
 * callers can read it from the component. Bindings scoped @PerWorkOrder are cached per built
 * instance, so fragments share those objects only when they inject from the same component.
 */
package com.taltevik.workorders.dagger.components;

import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadFragment;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsFragment;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestFragment;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment;
import com.taltevik.workorders.dagger.modules.WorkOrderPresenterModule;
import com.taltevik.workorders.dagger.scopes.PerWorkOrder;
import com.taltevik.workorders.networking.model.WorkOrder;

import dagger.Subcomponent;

/**
 * Class: WorkOrderPresenterComponent
 * <p>
 * Description: Per work order subcomponent. The active work order is exposed through
 * {@link #workOrder()}, so the work order object itself doesn't need to be passed around.
 */
@PerWorkOrder
@Subcomponent(modules = WorkOrderPresenterModule.class)
public interface WorkOrderPresenterComponent {
    void inject(EditActualsFragment target);
    void inject(EditHarvestLoadFragment target);
    void inject(EditHarvestDetailsFragment target);

    void inject(HarvestFragment target);
    void inject(InputApplicationFragment target);
    void inject(SoilSamplingFragment target);

    /**
     * Returns whatever WorkOrder binding this graph holds, coming from WorkOrderPresenterModule or
     * an ancestor graph.
     */
    WorkOrder workOrder();

    @Subcomponent.Builder
    interface Builder {
        WorkOrderPresenterComponent build();
        /**
         * Required before build() if the module has no usable no-argument constructor; otherwise
         * build() throws IllegalStateException.
         */
        Builder workOrderPresenterModule(WorkOrderPresenterModule module);
    }
}
