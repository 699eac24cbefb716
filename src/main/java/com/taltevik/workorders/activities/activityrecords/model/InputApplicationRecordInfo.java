/*
 * Gives an input-application record its equipment name and a localized count of inputs applied,
 * next to RecordInfo's shared date and operator text. Unlike harvest loads, each transfer counts
 * as one input, with no grouping. Any other record type leaves both strings null.
 */
package com.taltevik.workorders.activities.activityrecords.model;

import android.content.Context;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.records.InputApplicationRecord;
import com.taltevik.workorders.records.Record;

public class InputApplicationRecordInfo extends RecordInfo {

    private String mEquipment;
    private String mNumInputsApplied;

    public InputApplicationRecordInfo(Context context, Record record) {
        super(context, record);

        if (record instanceof InputApplicationRecord) {
            InputApplicationRecord inputApplicationRecord = (InputApplicationRecord) record;

            Equipment equipment = inputApplicationRecord.getEquipment();
            mEquipment = equipment != null ? equipment.getName() : context.getString(R.string.no_equipment);

            int numTransfers = inputApplicationRecord.getAllTransfers().size();

            // The count is passed twice: once so Android picks the plural form, and once as the
            // format argument. This lets 0, 1 and 5 inputs read differently.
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
