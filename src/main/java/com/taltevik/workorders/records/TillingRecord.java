/*
 * Creates TillingRecord objects, a kind of InputApplicationRecord, through static New overloads
 * that lock and then call private constructors passing a WorkFactSet, a WorkOrder or a Record
 * straight up the superclass chain.
 */
package com.taltevik.workorders.records;

import android.content.Context;

import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;

/**
 * There is no newInstance override here, so copying through that hook uses the inherited version.
 */
public class TillingRecord extends InputApplicationRecord {

    private TillingRecord(Context context, WorkFactSet workFactSet) {
        super(context, workFactSet);
    }

    private TillingRecord(Context context, Record copyFrom) {
        super(context, copyFrom);
    }

    private TillingRecord(Context context, WorkOrder workOrder) {
        super(context, workOrder);
    }

    public static TillingRecord New(Context context, WorkFactSet workFactSet) {
        // sConstructorSyncObject is inherited rather than declared here, so this lock is shared
        // with the superclass that declares it.
        synchronized (sConstructorSyncObject) {
            return new TillingRecord(context, workFactSet);
        }
    }

    public static TillingRecord New(Context context, Record copyFrom) {
        synchronized (sConstructorSyncObject) {
            return new TillingRecord(context, copyFrom);
        }
    }

    public static TillingRecord New(Context context, WorkOrder workOrder) {
        synchronized (sConstructorSyncObject) {
            return new TillingRecord(context, workOrder);
        }
    }

}
