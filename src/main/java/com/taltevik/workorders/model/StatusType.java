/*
 * Lists work order statuses by display name and links each constant to a WorkOrderStatusType
 * loaded from the database. Init must run before the lookups that read those links; until then
 * getWorkOrderStatusType returns null. Enum constants are single shared instances, so the linked
 * types and the flag set by TaskComplete are global state that every caller sees. Value turns a
 * status string into a constant, and the static helpers map constants to string and icon
 * resources.
 */
package com.taltevik.workorders.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.provider.GranularDatabase;

import java.util.ArrayList;
import java.util.List;

public enum StatusType {
    OVERDUE("Overdue"),
    COMPLETE("Complete"),
    INCOMPLETE("Incomplete"),
    UNNASSIGNED("Unassigned"),
    ASSIGNED("Assigned"),
    IN_PROGRESS("In Progress"),
    PAUSED("Paused"),
    UPDATE("Update"),
    OTHER("Other"),
    /**
     * These two have empty display names, and Init skips rows with an empty name, so Init never
     * links them.
     */
    COMPLETE_PENDING(""),
    NOT_CHANGEABLE("");

    private String mStatus;
    private int mFlag;
    private WorkOrderStatusType mWorkOrderStatusType;

    public static final int TASK_COMPLETE = 1;
    /**
     * Returns the COMPLETE status type with the TASK_COMPLETE flag set; the flag is cleared by popFlag().
     * @return
     */
    public static StatusType TaskComplete() {
        StatusType st = StatusType.COMPLETE;
        // Sets the flag on the shared COMPLETE constant, so every reference to COMPLETE sees it
        // until popFlag is called.
        st.mFlag = TASK_COMPLETE;
        return st;
    }

    /**
     * The flag can be read once: this returns it and resets it to 0, so a second call returns 0.
     */
    public int popFlag() {
        int result = mFlag;
        mFlag = 0;
        return result;
    }

    public WorkOrderStatusType getWorkOrderStatusType() {
        return mWorkOrderStatusType;
    }

    public void setWorkOrderStatusType(WorkOrderStatusType workOrderStatusType) {
        mWorkOrderStatusType = workOrderStatusType;
    }

    public static List<WorkOrderStatusType> GetWorkOrderStatusTypes(List<String> statusStrings) {
        List<WorkOrderStatusType> workOrderStatusTypeList = new ArrayList<>();

        // Unknown strings map to OTHER, so they are included only if OTHER has a linked type;
        // strings whose constant has no linked type are dropped.
        for (String status : statusStrings) {
            StatusType type = StatusType.Value(status);
            WorkOrderStatusType workOrderStatusType = type.getWorkOrderStatusType();
            if (workOrderStatusType != null) {
                workOrderStatusTypeList.add(workOrderStatusType);
            }
        }

        return workOrderStatusTypeList;
    }

    StatusType(String statusDisplayName) {
        mStatus = statusDisplayName;
    }

    public static void Init(Context context) {
        // get WorkOrderStatusType entries from DB
        Cursor c = context.getContentResolver().query(GranularDatabase.WorkOrderStatusType.CONTENT_URI, null, null, null, null);
        WorkOrderStatusType workOrderStatusType;
        StatusType status;
        if (c != null) {
            while (c.moveToNext()) {
                workOrderStatusType = new WorkOrderStatusType().load(ModelLoader.INSTANCE, c);
                // Rows lacking a name or an id are skipped. Names must match display names
                // exactly, so "In Progress" links IN_PROGRESS. An unmatched name links OTHER, and
                // with several such rows OTHER keeps the last one.
                if (!TextUtils.isEmpty(workOrderStatusType.getName()) &&
                        !TextUtils.isEmpty(workOrderStatusType.getId())) {
                    status = StatusType.Value(workOrderStatusType.getName());
                    status.mWorkOrderStatusType = workOrderStatusType;
                    workOrderStatusType.setTranslatedName(context.getResources().getString(GetDisplayStringResId(status)));
                }
            }
            c.close();
        }

        // Special case: always add Overdue
        status = StatusType.OVERDUE;
        workOrderStatusType = new WorkOrderStatusType(status.toString());
        status.mWorkOrderStatusType = workOrderStatusType;
        workOrderStatusType.setTranslatedName(context.getResources().getString(GetDisplayStringResId(status)));
    }


    // Refreshes the translated names; runs Init instead if any status type is not loaded yet.
    public static void UpdateTranslations(Context context) {

        // Constants are checked in declaration order. Those before the first unlinked one are
        // retranslated here, then Init reloads the links and translates what it links.
        for (StatusType status : StatusType.values()) {
            if (status.getWorkOrderStatusType() == null) {
                Init(context);
                break;
            } else {
                status.getWorkOrderStatusType().setTranslatedName(context.getResources().getString(GetDisplayStringResId(status)));
            }
        }

    }

    public static int GetDisplayStringResId(StatusType statusType) {
        switch (statusType) {
            case INCOMPLETE: return R.string.incomplete;
            case UNNASSIGNED: return R.string.unassigned;
            // ASSIGNED is shown with the not-started string and icon.
            case ASSIGNED: return R.string.not_started;
            case IN_PROGRESS: return R.string.in_progress;
            case PAUSED: return R.string.paused;
            case COMPLETE: return R.string.complete;
            case OVERDUE: return R.string.overdue;
            // UPDATE, OTHER, COMPLETE_PENDING and NOT_CHANGEABLE all use the empty string.
            default: return R.string.empty;
        }
    }

    public static int GetIconResId(StatusType statusType) {
        switch (statusType) {
            case INCOMPLETE: return R.drawable.ic_incomplete;
            case UNNASSIGNED: return R.drawable.ic_unassigned;
            case ASSIGNED: return R.drawable.ic_not_started;
            case IN_PROGRESS: return R.drawable.ic_in_progress;
            case PAUSED: return R.drawable.ic_paused;
            case COMPLETE: return R.drawable.ic_complete;
            case OVERDUE: return R.drawable.ic_overdue;
            default: return R.drawable.ic_task_other;
        }
    }

    public static boolean IsIncompleteSubtype(StatusType statusType) {
        switch (statusType) {
            case UNNASSIGNED:
            case ASSIGNED:
            case IN_PROGRESS:
            case PAUSED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Entries are null for constants Init has not linked. INCOMPLETE comes first when requested,
     * then UNNASSIGNED, ASSIGNED, IN_PROGRESS and PAUSED in declaration order.
     */
    public static List<WorkOrderStatusType> GetIncompleteWorkOrderStatuses(boolean includeIncomplete) {
        List<WorkOrderStatusType> list = new ArrayList<>();
        if (includeIncomplete) {
            list.add(StatusType.INCOMPLETE.getWorkOrderStatusType());
        }
        for (StatusType status : StatusType.values()) {
            if (IsIncompleteSubtype(status)) {
                list.add(status.getWorkOrderStatusType());
            }
        }
        return list;
    }

    public static StatusType Value(String status) {
        for (StatusType type : StatusType.values()) {
            // TextUtils.equals is case-sensitive and returns false for null against a non-null
            // name, so "in progress" and null both return OTHER.
            if (TextUtils.equals(status, type.toString())) {
                return type;
            }
        }
        return StatusType.OTHER;
    }

    @Override
    public String toString() {
        return mStatus;
    }
}
