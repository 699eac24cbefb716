/*
 * Links a task to a financial account, an organization and a production cycle, with an allocation
 * rate. Gson fills the serialized fields, DBManager stores and reloads the object, and the
 * Parcelable methods copy it between components, including as elements of Task's allocation list.
 * The Parcel constructor must read its six values in the same order that writeToParcel writes
 * them.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaskAllocation extends Base implements DBManageable<TaskAllocation>, Parcelable {

    @SerializedName("task_id")
    String mTaskId;

    @SerializedName("financial_account_id")
    String mFinancialAccountId;

    @SerializedName("organization_id")
    String mOrganizationId;

    @SerializedName("production_cycle_id")
    String mProductionCycleId;

    /**
     * Nested Rate object, taken from the "allocation_rate" JSON key and written to the parcel as a
     * Parcelable.
     */
    @SerializedName("allocation_rate")
    Rate mAllocationRate;

    /**
     * Transient, so Gson skips it. Callers set it after loading, but unlike most transient
     * relations it is still carried through the parcel.
     */
    transient FinancialAccount mFinancialAccount;

    @Override
    public ContentValues save(DBManager databaseManager) {
        // Delegates to the manager's TaskAllocation overload, which builds the ContentValues.
        return databaseManager.save(this);
    }

    @Override
    public TaskAllocation load(DBManager databaseManager, Cursor cursor) {
        // Refills this instance from the cursor's current row and returns it for chaining.
        databaseManager.load(cursor, this);
        return this;
    }
    public TaskAllocation() {
        /* no-op */
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    public String getFinancialAccountId() {
        return mFinancialAccountId;
    }

    public void setFinancialAccountId(String financialAccountId) {
        mFinancialAccountId = financialAccountId;
    }

    public String getOrganizationId() {
        return mOrganizationId;
    }

    public void setOrganizationId(String organizationId) {
        mOrganizationId = organizationId;
    }

    public String getProductionCycleId() {
        return mProductionCycleId;
    }

    public void setProductionCycleId(String productionCycleId) {
        mProductionCycleId = productionCycleId;
    }

    public Rate getAllocationRate() {
        return mAllocationRate;
    }

    public void setAllocationRate(Rate allocationRate) {
        mAllocationRate = allocationRate;
    }

    public FinancialAccount getFinancialAccount() {
        return mFinancialAccount;
    }

    public void setFinancialAccount(FinancialAccount financialAccount) {
        mFinancialAccount = financialAccount;
    }

    /**
     * Reads four strings, then two Parcelables, in the order writeToParcel writes them. mId and
     * mModifyDate from Base are not part of this stream.
     */
    protected TaskAllocation(Parcel in) {
        this.mTaskId = in.readString();
        this.mFinancialAccountId = in.readString();
        this.mOrganizationId = in.readString();
        this.mProductionCycleId = in.readString();
        this.mAllocationRate = in.readParcelable(Rate.class.getClassLoader());
        this.mFinancialAccount = in.readParcelable(Rate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings, then the two nested objects. The nested objects may be null,
        // because writeParcelable records a null marker for them.
        dest.writeString(this.mTaskId);
        dest.writeString(this.mFinancialAccountId);
        dest.writeString(this.mOrganizationId);
        dest.writeString(this.mProductionCycleId);
        dest.writeParcelable(this.mAllocationRate, flags);
        dest.writeParcelable(this.mFinancialAccount, flags);
    }

    public static final Parcelable.Creator<TaskAllocation> CREATOR = new Parcelable.Creator<TaskAllocation>() {
        @Override
        public TaskAllocation createFromParcel(Parcel source) {
            return new TaskAllocation(source);
        }

        @Override
        public TaskAllocation[] newArray(int size) {
            return new TaskAllocation[size];
        }
    };
}
