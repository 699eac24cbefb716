/*
 * Builds ScoutingRecord objects only through the static New overloads, each of which takes this
 * class's lock and calls a private constructor that passes a WorkFactSet, a WorkOrder or a Record
 * to copy on to the Record base.
 */
package com.taltevik.workorders.records;

import android.content.Context;

import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;

public class ScoutingRecord extends Record {
    /**
     * This lock belongs to this class alone, so ScoutingRecord constructions run one at a time but
     * never wait on other record types.
     */
    private final static Object sConstructorSyncObject = new Object();

    private ScoutingRecord(Context context, WorkFactSet workFactSet) {
        super(context, workFactSet);
    }

    private ScoutingRecord(Context context, Record copyFrom) {
        super(context, copyFrom);
    }

    private ScoutingRecord(Context context, WorkOrder workOrder) {
        super(context, workOrder);
    }

    /**
     * Delegates to the copy factory, so a copy made from this record comes back as a
     * ScoutingRecord and is built under the same lock.
     */
    @Override
    protected Record newInstance(Context context, Record copyFrom) {
        return ScoutingRecord.New(context, copyFrom);
    }

    public static ScoutingRecord New(Context context, WorkFactSet workFactSet) {
        synchronized (sConstructorSyncObject) {
            return new ScoutingRecord(context, workFactSet);
        }
    }

    public static ScoutingRecord New(Context context, Record copyFrom) {
        synchronized (sConstructorSyncObject) {
            return new ScoutingRecord(context, copyFrom);
        }
    }

    public static ScoutingRecord New(Context context, WorkOrder workOrder) {
        synchronized (sConstructorSyncObject) {
            return new ScoutingRecord(context, workOrder);
        }
    }

}
