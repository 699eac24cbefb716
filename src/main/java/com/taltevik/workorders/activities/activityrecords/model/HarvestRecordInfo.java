/*
 * Builds the display strings for a harvest record on top of the shared date and operator text from
 * RecordInfo: an equipment name and a localized load count. Loads are the number of distinct
 * transfer group ids across all of the record's transfers. If the record is not a HarvestRecord,
 * both strings stay null and so do the getters.
 */
package com.taltevik.workorders.activities.activityrecords.model;

import android.content.Context;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.records.HarvestRecord;
import com.taltevik.workorders.records.Record;

import java.util.HashSet;
import java.util.Set;

public class HarvestRecordInfo extends RecordInfo {

    private String mEquipment;
    private String mNumLoads;

    public HarvestRecordInfo(Context context, Record record) {
        super(context, record);

        if (record instanceof HarvestRecord) {
            HarvestRecord harvestRecord = (HarvestRecord) record;

            Equipment equipment = harvestRecord.getEquipment();
            // A missing equipment falls back to the no-equipment text, so this line is never null
            // for a harvest record.
            mEquipment = equipment != null ? equipment.getName() : context.getString(R.string.no_equipment);

            // Each load is one distinct transfer group
            Set<Object> transferGroupIds = new HashSet<>();

            for (Transfer transfer : harvestRecord.getAllTransfers()) {
                // The Set collapses duplicate ids by equals and hashCode. For example, transfers
                // in groups A, A and B add two ids, giving two loads.
                transferGroupIds.add(transfer.getTransferGroupMember().getTransferGroupId());
            }

            mNumLoads = context.getResources().getQuantityString(R.plurals.num_loads, transferGroupIds.size(), transferGroupIds.size());
        }
    }

    @Override
    public String getFirstExtraInfo() {
        return mEquipment;
    }

    @Override
    public String getSecondExtraInfo() {
        return mNumLoads;
    }
}
