/*
 * Record type built on InputApplicationRecord, created only through three static New overloads
 * that take a work fact set, a record to copy from, or a work order. Each overload runs the
 * matching private constructor inside a synchronized block on the inherited
 * sConstructorSyncObject, so construction is serialized with every other factory that locks it.
 */
package com.taltevik.workorders.records;

import android.content.Context;

import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;

public class OtherRecord extends InputApplicationRecord {

    private OtherRecord(Context context, WorkFactSet workFactSet) {
        super(context, workFactSet);
    }

    private OtherRecord(Context context, Record copyFrom) {
        super(context, copyFrom);
    }

    private OtherRecord(Context context, WorkOrder workOrder) {
        super(context, workOrder);
    }

    public static OtherRecord New(Context context, WorkFactSet workFactSet) {
        synchronized (sConstructorSyncObject) {
            return new OtherRecord(context, workFactSet);
        }
    }

    public static OtherRecord New(Context context, Record copyFrom) {
        synchronized (sConstructorSyncObject) {
            return new OtherRecord(context, copyFrom);
        }
    }

    public static OtherRecord New(Context context, WorkOrder workOrder) {
        synchronized (sConstructorSyncObject) {
            return new OtherRecord(context, workOrder);
        }
    }

}
