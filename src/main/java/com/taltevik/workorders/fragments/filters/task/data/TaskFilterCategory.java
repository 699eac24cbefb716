/*
 * Lists the categories of the task filter, each tied to a string resource for its display name and
 * to a fixed label string. The enum is parcelled by ordinal: writeToParcel stores ordinal() and
 * the CREATOR indexes values() with it, so writer and reader must see the same constant order.
 */
package com.taltevik.workorders.fragments.filters.task.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevik.workorders.R;

public enum TaskFilterCategory implements Parcelable {
    Assignee(R.string.assignees),
    Crop(R.string.crops),
    Date(R.string.date),
    FieldGroup(R.string.field_groups),
    ProductionCycle(R.string.production_cycles),
    Status(R.string.statuses),
    Task(R.string.tasks);

    private int mNameResId;
    TaskFilterCategory(int resId) {
        mNameResId = resId;
    }

    public String getName(Context context) {
        // Resolved on each call through the given Context, so the name follows that Context's
        // resources and locale.
        return context.getString(mNameResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator<TaskFilterCategory> CREATOR = new Parcelable.Creator<TaskFilterCategory>() {
        public TaskFilterCategory createFromParcel(Parcel source) {
            // Seven constants give valid indices 0 to 6, and any other int throws
            // ArrayIndexOutOfBoundsException.
            return TaskFilterCategory.values()[source.readInt()];
        }

        public TaskFilterCategory[] newArray(int size) {
            return new TaskFilterCategory[size];
        }
    };

    public String getMixpanelKey() {
        // Every constant has a case, so the trailing null is reached only if a constant is added
        // without one.
        switch (this) {
            case Assignee:
                return "Assignee Filters";
            case Crop:
                return "Crop Filters";
            case Date:
                return "Date Filters";
            case FieldGroup:
                return "Field Group Filters";
            case ProductionCycle:
                return "Production Cycle Filters";
            case Status:
                return "Status Filters";
            case Task:
                return "Task Filters";
        }
        return null;
    }
}
