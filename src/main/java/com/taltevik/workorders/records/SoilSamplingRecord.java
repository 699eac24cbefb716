/*
 * Creates SoilSamplingRecord objects solely through the static New overloads; each one holds the
 * class lock while a private constructor hands a WorkFactSet, a WorkOrder or a Record to copy to
 * the Record base.
 */
package com.taltevik.workorders.records;

import android.content.Context;

import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;

public class SoilSamplingRecord extends Record {
    /**
     * Only this class uses this lock, so concurrent New calls here are serialized with each other
     * but not with ScoutingRecord or other subclasses.
     */
    private final static Object sConstructorSyncObject = new Object();

    private SoilSamplingRecord(Context context, WorkFactSet workFactSet) {
        super(context, workFactSet);
    }

    private SoilSamplingRecord(Context context, Record copyFrom) {
        super(context, copyFrom);
    }

    private SoilSamplingRecord(Context context, WorkOrder workOrder) {
        super(context, workOrder);
    }

    /**
     * Returns the result of New with copyFrom, so the copy keeps this concrete type and is
     * constructed under the lock.
     */
    @Override
    protected Record newInstance(Context context, Record copyFrom) {
        return SoilSamplingRecord.New(context, copyFrom);
    }

    public static SoilSamplingRecord New(Context context, WorkFactSet workFactSet) {
        synchronized (sConstructorSyncObject) {
            return new SoilSamplingRecord(context, workFactSet);
        }
    }

    public static SoilSamplingRecord New(Context context, Record copyFrom) {
        synchronized (sConstructorSyncObject) {
            return new SoilSamplingRecord(context, copyFrom);
        }
    }

    public static SoilSamplingRecord New(Context context, WorkOrder workOrder) {
        synchronized (sConstructorSyncObject) {
            return new SoilSamplingRecord(context, workOrder);
        }
    }

}
