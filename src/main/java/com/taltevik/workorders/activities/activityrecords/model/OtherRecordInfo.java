/*
 * Gives an "other" record its equipment name and a localized count of inputs applied, alongside
 * RecordInfo's shared date and operator text. Every transfer counts as one input. The getters
 * return the equipment first and the count second, whatever the field order. A record of another
 * type leaves both null.
 */
package com.taltevik.workorders.activities.activityrecords.model;

import android.content.Context;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.records.OtherRecord;
import com.taltevik.workorders.records.Record;

public class OtherRecordInfo extends RecordInfo {

    private String mNumInputsApplied;
    private String mEquipment;

    public OtherRecordInfo(Context context, Record record) {
        super(context, record);

        if (record instanceof OtherRecord) {

            OtherRecord otherRecord = (OtherRecord) record;
            Equipment equipment = otherRecord.getEquipment();
            // Falls back to the no-equipment text, so the first line is not null for this record
            // type.
            mEquipment = equipment != null ? equipment.getName() : context.getString(R.string.no_equipment);

            int numTransfers = otherRecord.getAllTransfers().size();

            mNumInputsApplied = context.getResources().getQuantityString(R.plurals.num_inputs_applied, numTransfers, numTransfers);
        }
    }

    @Override
    public String getFirstExtraInfo() {
        return mEquipment;
    }

    @Override
    public String getSecondExtraInfo() {
        return mNumInputsApplied;
    }
}
