/*
 * Carries only the shared date and operator text for soil-sampling records; both extra info lines
 * always return null.
 */
package com.taltevik.workorders.activities.activityrecords.model;

import android.content.Context;

import com.taltevik.workorders.records.Record;

public class SoilSamplingRecordInfo extends RecordInfo {

    public SoilSamplingRecordInfo(Context context, Record record) {
        super(context, record);
    }

    @Override
    public String getFirstExtraInfo() { return null; }

    @Override
    public String getSecondExtraInfo() { return null; }
}
