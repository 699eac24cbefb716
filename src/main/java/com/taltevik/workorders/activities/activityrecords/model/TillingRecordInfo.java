/*
 * Gives a tilling record its equipment name and a localized count of inputs applied, on top of the
 * shared date and operator text. Each transfer on the record counts as one input. A record that is
 * not a TillingRecord leaves both strings null.
 */
package com.taltevik.workorders.activities.activityrecords.model;

import android.content.Context;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.TillingRecord;

public class TillingRecordInfo extends RecordInfo {

    private String mEquipment;
    private String mNumInputsApplied;

    public TillingRecordInfo(Context context, Record record) {
        super(context, record);

        if (record instanceof TillingRecord) {

            TillingRecord tillingRecord = (TillingRecord) record;
            Equipment equipment = tillingRecord.getEquipment();
            mEquipment = equipment != null ? equipment.getName() : context.getString(R.string.no_equipment);

            int numTransfers = tillingRecord.getAllTransfers().size();

            // The count is used twice: to choose the plural form and to fill the number into the
            // text.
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
