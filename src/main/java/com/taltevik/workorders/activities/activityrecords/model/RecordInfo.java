/*
 * Turns a Record into the strings a record list shows: a formatted record date, the operator's
 * display name and image URL, and two optional extra lines that subclasses override. GetRecordInfo
 * picks the subclass from the work order type. Each subclass constructor runs this one first, so
 * the shared fields are set before its own. All values are computed once at construction, and the
 * getters only return them.
 */
package com.taltevik.workorders.activities.activityrecords.model;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.utils.WorkOrderUtils;

import java.util.Date;

public class RecordInfo {

    private Record mRecord;
    private String mRecordDate;
    private String mOperator;
    private String mOperatorImageUrl;

    public RecordInfo(Context context, Record record) {
        mRecord = record;
        // With a null record every field stays null, and subclasses then fail their instanceof
        // check too.
        if (record != null) {

            Date recordDate = null;
            // TextUtils.isEmpty covers both null and "". The fact set itself must be non-null
            // here.
            if (!TextUtils.isEmpty(record.getWorkFactSet().getRecordDate())) {
                recordDate = DateTimeUtils.ConvertToDate(record.getWorkFactSet().getRecordDate());
            }
            // A missing date, or one ConvertToDate returns null for, shows the not-started text
            // instead of a date.
            mRecordDate = recordDate != null
                    ? DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(recordDate), DateTimeUtils.Format.SIMPLE_DATE)
                    : context.getString(R.string.not_started);

            OrganizationUser operator = record.getOperator();
            // Both the OrganizationUser and its user must be present; if either is missing, the
            // name becomes the no-operator text and the image URL becomes null.
            mOperator = operator != null && operator.getUser() != null
                    ? operator.getUser().getFormattedDisplayName()
                    : context.getString(R.string.no_operator);

            mOperatorImageUrl = operator != null && operator.getUser() != null ? operator.getUser().getImageUrl() : null;
        }
    }

    /**
     * workOrderType must be non-null, because a Java switch on a null enum throws
     * NullPointerException. Types without a case get the base class, whose extra lines are null.
     */
    public static RecordInfo GetRecordInfo(Context context, Record record, WorkOrderUtils.WorkOrderType workOrderType) {
            switch (workOrderType) {
                case Harvest: return new HarvestRecordInfo(context, record);
                case Irrigation: return new IrrigationRecordInfo(context, record);
                case InputApplication: return new InputApplicationRecordInfo(context, record);
                case SoilSampling: return new SoilSamplingRecordInfo(context, record);
                case Scouting: return new ScoutingRecordInfo(context, record);
                case Tilling: return new TillingRecordInfo(context, record);
                case Other: return new OtherRecordInfo(context, record);
                default: return new RecordInfo(context, record);
            }
    }

    public String getRecordDate() {
        return mRecordDate;
    }

    public String getOperator() {
        return mOperator;
    }

    public String getOperatorImageUrl() {
        return mOperatorImageUrl;
    }

    public Record getRecord() {
        return mRecord;
    }

    /**
     * Null means no extra line to show; subclasses override this with their own text.
     */
    public String getFirstExtraInfo() {
        return null;
    }

    public String getSecondExtraInfo() {
        return null;
    }
}
