/*
 * Gson request body for work orders: paging, last_check, an optional datetime range, an assignee
 * id and a list of work order ids. The two constructors differ. The no-arg one fills in defaults,
 * and the full one takes every value exactly as given. Getters and setters expose each field so
 * one body can be changed and sent again, for example to request the next page.
 */
package com.taltevik.workorders.networking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkOrdersBody {

    @SerializedName("pagination")
    Pagination mPagination;
    @SerializedName("last_check")
    String mLastCheck;
    @SerializedName("datetime_range_start")
    String mDateTimeRangeStart;
    @SerializedName("datetime_range_end")
    String mDateTimeRangeEnd;
    @SerializedName("assignee_organization_user_id")
    String mAssigneeOrganizationUserId;
    @SerializedName("work_order_ids")
    List<String> mWorkOrderIds;

    /**
     * Only pagination and last_check get defaults here: the first page and the same fixed
     * last_check string that UpdatedResourcesBody uses. The range, assignee and id list stay null,
     * and with Gson's default settings those keys are left out of the JSON.
     */
    public WorkOrdersBody() {
        mPagination = Pagination.InitialRequest();
        mLastCheck = "1970-01-01T12:00:00.000000Z";
    }

    /**
     * No defaults here, unlike the no-arg constructor: a null pagination or lastCheck stays null
     * and its key is left out of the JSON. The list reference is stored as given, so later changes
     * to that list appear in the body.
     */
    public WorkOrdersBody(Pagination pagination, String dateTimeRangeStart, String dateTimeRangeEnd, String assigneeOrganizationUserId, List<String> workOrderIds, String lastCheck) {
        mPagination = pagination;
        this.mDateTimeRangeStart = dateTimeRangeStart;
        this.mDateTimeRangeEnd = dateTimeRangeEnd;
        this.mAssigneeOrganizationUserId = assigneeOrganizationUserId;
        this.mWorkOrderIds = workOrderIds;
        mLastCheck = lastCheck;
    }

    public Pagination getPagination() {
        return mPagination;
    }

    public void setPagination(Pagination pagination) {
        mPagination = pagination;
    }

    public String getDateTimeRangeStart() {
        return mDateTimeRangeStart;
    }

    public void setDateTimeRangeStart(String dateTimeRangeStart) {
        mDateTimeRangeStart = dateTimeRangeStart;
    }

    public String getDateTimeRangeEnd() {
        return mDateTimeRangeEnd;
    }

    public void setDateTimeRangeEnd(String dateTimeRangeEnd) {
        mDateTimeRangeEnd = dateTimeRangeEnd;
    }

    public String getAssigneeOrganizationUserId() {
        return mAssigneeOrganizationUserId;
    }

    public void setAssigneeOrganizationUserId(String assigneeOrganizationUserId) {
        mAssigneeOrganizationUserId = assigneeOrganizationUserId;
    }

    public List<String> getWorkOrderIds() {
        return mWorkOrderIds;
    }

    public void setWorkOrderIds(List<String> workOrderIds) {
        mWorkOrderIds = workOrderIds;
    }

    public String getLastCheck() {
        return mLastCheck;
    }

    public void setLastCheck(String lastCheck) {
        mLastCheck = lastCheck;
    }
}
