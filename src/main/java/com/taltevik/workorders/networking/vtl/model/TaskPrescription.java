/*
 * Planned side of a task input, giving the planned area and rate and accepting a prescribed
 * quantity, presented as an input through GenericInput.Delegate.
 */
package com.taltevik.workorders.networking.vtl.model;

import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Unit;

public interface TaskPrescription extends GenericInput.Delegate {

    public static class PlannedArea extends ValueUnit {
        public PlannedArea(Double value, Unit unit) {
            super(value, unit);
        }
    }

    PlannedArea getPlannedArea();
    Rate getPlannedRate();
    void setQuantityPrescribed(Double quantity);
}
