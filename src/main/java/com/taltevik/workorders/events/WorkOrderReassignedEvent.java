package com.taltevik.workorders.events;

import com.taltevik.workorders.records.Record;

/**
 * Notify the host activity or fragment that we want to update the host work order
 * for a record
 */
public class WorkOrderReassignedEvent {
    /**
     * Set only by the constructor; no setter can change it afterwards.
     */
    private Record mRecord;

    public WorkOrderReassignedEvent(Record record) {
        mRecord = record;
    }

    public Record getRecord() {
        return mRecord;
    }
}
