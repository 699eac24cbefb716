/*
 * Holds one date-range choice for the task filter and converts it to a display label, a TaskFilter
 * list and JSON. The choice lives in a Details object that records a Type (whole year, today or
 * custom) plus start and end dates; the Type-based constructor derives the dates, and the
 * date-based one marks the range custom. The setters write into that same Details, so changes show
 * up in every later getData, getAsString, getTaskFilterData or getJsonData call.
 */
package com.taltevik.workorders.fragments.filters.task.categories.calendar;

import android.content.Context;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CalendarData implements TaskFilterData<CalendarData.Details> {

    private Details mDetails;

    public enum Type {

        /**
         * Each constant pairs a fixed internal name with a string resource used for the on-screen
         * label.
         */
        ALL_YEAR("All Year", R.string.all_year), TODAY("Today", R.string.today), CUSTOM("Custom", R.string.custom);

        private String mInternalName;
        private int mNameResId;

        Type(String internalName, int nameResId)  {
            mInternalName = internalName;
            mNameResId = nameResId;
        }

        public String getName(Context ctx) {
            return ctx.getString(mNameResId);
        }

        public String getInternalName() {
            return mInternalName;
        }

    }

    public CalendarData(Details details) {
        mDetails = details;

        // No details yields a whole-year range, the default choice.
        if(mDetails == null)
            mDetails = new Details(Type.ALL_YEAR);
    }

    public void setStartDate(Date startDate) {
        mDetails.mStartDate = startDate;
    }

    public void setEndDate(Date endDate) {
        mDetails.mEndDate = endDate;
    }

    @Override
    public List<Details> getData() {
        // Always one element: the held Details object itself.
        return new ArrayList<Details>() {
            {
                add(mDetails);
            }
        };
    }

    @Override
    public String getAsString(Context context) {
        switch(mDetails.mType) {
            case ALL_YEAR:
            case TODAY:
                // Preset ranges show their localized name; a custom one is formatted from its
                // dates.
                return mDetails.mType.getName(context);
            case CUSTOM:
                return DateTimeUtils.GetDisplayStringForDateRange(mDetails.getStartDate(), mDetails.getEndDate());
        }

        return null;
    }

    @Override
    public List<TaskFilter> getTaskFilterData() {
        return new ArrayList<TaskFilter>() {
            {
                // The third argument is the enum constant's name(), such as "ALL_YEAR", not its
                // internal name "All Year".
                add(new TaskFilter("date", DateTimeUtils.GetSearchObjectForDateRange(mDetails.getStartDate(), mDetails.getEndDate()), mDetails.mType.name()));
            }
        };
    }

    @Override
    public JSONObject getJsonData() {
        try {
            // Built from the same search object as getTaskFilterData; if it cannot be read as JSON
            // the error is logged and null is returned.
            return new JSONObject(DateTimeUtils.GetSearchObjectForDateRange(mDetails.getStartDate(), mDetails.getEndDate()));
        } catch (JSONException ex) {
            Timber.e("Error while parsing start/end_dates: " + ex);
        }

        return null;
    }

    public static class Details {

        private Type mType;

        private Date mStartDate;
        private Date mEndDate;

        public Details(Type type) {
            mType = type;

            // Only ALL_YEAR and TODAY get dates here; passing CUSTOM leaves both dates null.
            if(mType == Type.ALL_YEAR) {
                final Pair<Date, Date> Dates = DateTimeUtils.GetAllYearInterval();

                mStartDate = Dates.first;
                mEndDate = Dates.second;

            } else if(mType == Type.TODAY) {
                // Both ends are the current moment; equals compares by day, so the time of day
                // does not matter there.
                mStartDate = new Date();
                mEndDate = new Date();
            }
        }

        public Details(Date start, Date end) {
            mType = Type.CUSTOM;
            mStartDate = start;
            mEndDate = end;
        }

        public Type getType() {
            return mType;
        }

        public Date getStartDate() {
            return mStartDate;
        }

        public Date getEndDate() {
            return mEndDate;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof CalendarData.Details) {

                if(mType != ((CalendarData.Details) obj).mType)
                    return false;

                // For each end, two nulls count as equal, one null as unequal, and two dates as
                // equal when they fall on the same day. Example: two TODAY details created at
                // 09:00 and 17:00 on the same day are equal.
                if(mStartDate != null || ((CalendarData.Details) obj).mStartDate != null) {
                    if(mStartDate == null)
                        return false;

                    if(((CalendarData.Details) obj).mStartDate == null)
                        return false;

                    if(!DateTimeUtils.SameDay(mStartDate, ((CalendarData.Details) obj).mStartDate))
                        return false;
                }

                if(mEndDate != null || ((CalendarData.Details) obj).mEndDate != null) {
                    if(mEndDate == null)
                        return false;

                    if(((CalendarData.Details) obj).mEndDate == null)
                        return false;

                    return DateTimeUtils.SameDay(mEndDate, ((CalendarData.Details) obj).mEndDate);
                }

                return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Details hash by type alone, so two details whose dates differ only in time of day
            // hash alike.
            return mType.hashCode();
        }
    }

}
