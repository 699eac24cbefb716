/*
 * Carries only the shared date and operator text for scouting records; both extra info lines are
 * always null.
 */
package com.taltevik.workorders.activities.activityrecords.model;

import android.content.Context;

import com.taltevik.workorders.records.Record;

public class ScoutingRecordInfo extends RecordInfo {

    public ScoutingRecordInfo(Context context, Record record) {
        super(context, record);
    }

    @Override
    public String getFirstExtraInfo() {
        return null;
    }

    @Override
    public String getSecondExtraInfo() {
        return null;
    }
}
