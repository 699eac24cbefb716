/*
 * Adds only an inputs-applied count for irrigation records, built from every transfer on the
 * record. There is no equipment line, so the first extra info is always null. The count also stays
 * null if the record is not an IrrigationRecord.
 */
package com.taltevik.workorders.activities.activityrecords.model;

import android.content.Context;

import com.taltevik.workorders.R;
import com.taltevik.workorders.records.IrrigationRecord;
import com.taltevik.workorders.records.Record;

public class IrrigationRecordInfo extends RecordInfo {

    private String mNumInputsApplied;

    public IrrigationRecordInfo(Context context, Record record) {
        super(context, record);

        if (record instanceof IrrigationRecord) {
            IrrigationRecord irrigationRecord = (IrrigationRecord) record;

            int numTransfers = irrigationRecord.getAllTransfers().size();

            // Zero transfers still produce text, using the plural form for zero.
            mNumInputsApplied = context.getResources().getQuantityString(R.plurals.num_inputs_applied, numTransfers, numTransfers);
        }
    }

    @Override
    public String getFirstExtraInfo() { return null; }

    @Override
    public String getSecondExtraInfo() {
        return mNumInputsApplied;
    }
}
