/*
 * Irrigation record type whose instances are made only through the static New factories. Each
 * factory runs the private constructor while holding the sConstructorSyncObject lock inherited
 * from the base classes. Overriding newInstance makes Record.close(true) hand back another
 * IrrigationRecord copied from the closed one, so a chain of successive records keeps this type.
 */
package com.taltevik.workorders.records;

import android.content.Context;

import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;

public class IrrigationRecord extends BaseInputApplicationRecord {

    private IrrigationRecord(Context context, WorkFactSet workFactSet) {
        super(context, workFactSet);
    }

    private IrrigationRecord(Context context, Record copyFrom) {
        super(context, copyFrom);
    }

    private IrrigationRecord(Context context, WorkOrder workOrder) {
        super(context, workOrder);
    }

    public static IrrigationRecord New(Context context, WorkFactSet workFactSet) {
        synchronized (sConstructorSyncObject) {
            return new IrrigationRecord(context, workFactSet);
        }
    }

    public static IrrigationRecord New(Context context, Record copyFrom) {
        synchronized (sConstructorSyncObject) {
            return new IrrigationRecord(context, copyFrom);
        }
    }

    public static IrrigationRecord New(Context context, WorkOrder workOrder) {
        synchronized (sConstructorSyncObject) {
            return new IrrigationRecord(context, workOrder);
        }
    }

    /**
     * Record.close calls this when a successor is wanted. Routing through New keeps that creation
     * under the same lock as the other factories.
     */
    @Override
    protected Record newInstance(Context context, Record copyFrom) {
        return IrrigationRecord.New(context, copyFrom);
    }
}
