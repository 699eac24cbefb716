/*
 * Models a work order that is exchanged as JSON through Gson and stored locally through DBManager.
 * The annotated fields map one-to-one to JSON keys. The four transient fields hold the related
 * Task, Equipment, OrganizationUser and TeamMember, which Gson skips and which callers attach
 * through setters. Several constructors fill only a few fields and leave the rest null. equals
 * compares the id alone, and the nested Create class wraps an order under a single work_order key.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class WorkOrder extends Base implements DBManageable<WorkOrder> {
  @SerializedName("task_id")
  String mTaskId;
  @SerializedName("work_order_type")
  String mWorkOrderType;
  @SerializedName("type")
  String mType;
  @SerializedName("destination_id")
  String mDestinationId;
  @SerializedName("order_date")
  String mOrderDate;
  @SerializedName("job_number")
  String mJobNumber;
  @SerializedName("priority")
  Integer mPriority;
  @SerializedName("display_order")
  Integer mDisplayOrder;
  /**
   * Held as one String, not as a list of child objects.
   */
  @SerializedName("children")
  String mChildren;
  @SerializedName("current_status")
  String mCurrentStatus;
  @SerializedName("status_date")
  String mStatusDate;
  @SerializedName("create_date")
  String mCreateDate;
  @SerializedName("completion_datetime")
  String mCompletionDateTime;
  @SerializedName("receiving_truck_id")
  String mReceivingTruckId;
  /**
   * A nullable Boolean, so a missing key stays null instead of becoming false.
   */
  @SerializedName("read_by_assignee")
  Boolean mReadByAssignee;
  @SerializedName("assignee_read_date")
  String mAssigneeReadDate;
  @SerializedName("assignee_organization_user_id")
  String mAssigneeOrganizationUserId;
  @SerializedName("paused_datetime")
  String mPausedDateTime;
  @SerializedName("started_datetime")
  String mStartedDateTime;
  @SerializedName("changed_assignee")
  Boolean mChangedAssignee;
  @SerializedName("planned_start_datetime")
  String mPlannedStartDateTime;
  @SerializedName("planned_end_datetime")
  String mPlannedEndDateTime;
  @SerializedName("notes")
  String mNotes;
  @SerializedName("planned_equipment_id")
  String mPlannedEquipmentId;
  @SerializedName("team_member_id")
  String mTeamMemberId;
  @SerializedName("updated")
  Boolean mUpdated;
  @SerializedName("equipment_id")
  String mEquipmentId;
  @SerializedName("name")
  String mName;

  /**
   * Gson skips transient fields by default, so these are never read from or written to JSON. They
   * stay null until set through their setters.
   */
  transient Task mTask;
  transient Equipment mEquipment;
  transient OrganizationUser mAssigneeUser;
  transient TeamMember mTeamMember;

  public WorkOrder() {
  }

  /**
   * Sets only the assignee id and the status date, and every other field stays null. The overload
   * is chosen by the type of the second argument: two Strings select this one, and a String with a
   * boolean selects the next.
   */
  public WorkOrder(String assigneeUserId, String statusDate) {
    this.mAssigneeOrganizationUserId = assigneeUserId;
    this.mStatusDate = statusDate;
  }

  /**
   * The boolean is autoboxed into the nullable mReadByAssignee, so orders built here always carry
   * a non-null read flag.
   */
  public WorkOrder(String assigneeReadDate, boolean readByAssignee) {
    this.mAssigneeReadDate = assigneeReadDate;
    this.mReadByAssignee = readByAssignee;
  }

  /**
   * Carries only the id, which is enough for equals to match a full order with the same id.
   */
  public WorkOrder(String id) {
    super();
    this.mId = id;
  }

  /**
   * The start time goes into mPlannedStartDateTime, not mStartedDateTime. The id, status and the
   * remaining fields stay null.
   */
  public WorkOrder(String taskId,
                   String name,
                   String workOrderType,
                   String createDate,
                   String startDateTime,
                   String destinationId,
                   String assigneeUserId,
                   String equipmentId) {
    this.mCreateDate = createDate;
    this.mName = name;
    this.mTaskId = taskId;
    this.mWorkOrderType = workOrderType;
    this.mDestinationId = destinationId;
    this.mAssigneeOrganizationUserId = assigneeUserId;
    this.mPlannedStartDateTime = startDateTime;
    this.mEquipmentId = equipmentId;
  }

  @Override
  public ContentValues save(DBManager manager) {
    return manager.save(this);
  }

  /**
   * Overwrites this instance's fields from the cursor's current row and returns the same object.
   */
  @Override
  public WorkOrder load(DBManager manager, Cursor cursor) {
    manager.load(cursor, this);
    return this;
  }

  public String getCreateDate() {
    return mCreateDate;
  }

  public void setCreateDate(String createDate) {
    this.mCreateDate = createDate;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public String getTaskId() {
    return mTaskId;
  }

  public void setTaskId(String taskId) {
    this.mTaskId = taskId;
  }

  public String getWorkOrderType() {
    return mWorkOrderType;
  }

  public void setWorkOrderType(String workOrderType) {
    this.mWorkOrderType = workOrderType;
  }

  public String getType() {
    return mType;
  }

  public void setType(String type) {
    this.mType = type;
  }

  public String getDestinationId() {
    return mDestinationId;
  }

  public void setDestinationId(String destinationId) {
    this.mDestinationId = destinationId;
  }

  /**
   * Returns the boxed value unchanged, so callers must handle null, unlike the User permission
   * getters, which default to false.
   */
  public Boolean getReadByAssignee() {
    return mReadByAssignee;
  }

  public void setReadByAssignee(Boolean readByAssignee) {
    this.mReadByAssignee = readByAssignee;
  }

  public String getOrderDate() {
    return mOrderDate;
  }

  public void setOrderDate(String orderDate) {
    mOrderDate = orderDate;
  }

  public String getJobNumber() {
    return mJobNumber;
  }

  public void setJobNumber(String jobNumber) {
    mJobNumber = jobNumber;
  }

  /**
   * Null when the JSON had no display_order, so a comparator must check for null before unboxing.
   */
  public Integer getDisplayOrder() {
    return mDisplayOrder;
  }

  public void setDisplayOrder(Integer displayOrder) {
    this.mDisplayOrder = displayOrder;
  }

  public String getChildren() {
    return mChildren;
  }

  public void setChildren(String children) {
    this.mChildren = children;
  }

  public String getCurrentStatus() {
    return mCurrentStatus;
  }

  public void setCurrentStatus(String currentStatus) {
    mCurrentStatus = currentStatus;
  }

  public String getCompletionDateTime() {
    return mCompletionDateTime;
  }

  public void setCompletionDateTime(String completionDateTime) {
    mCompletionDateTime = completionDateTime;
  }

  public String getReceivingTruckId() {
    return mReceivingTruckId;
  }

  public void setReceivingTruckId(String receivingTruckId) {
    mReceivingTruckId = receivingTruckId;
  }

  public String getAssigneeReadDate() {
    return mAssigneeReadDate;
  }

  public void setAssigneeReadDate(String assigneeReadDate) {
    this.mAssigneeReadDate = assigneeReadDate;
  }

  public String getAssigneeOrganizationUserId() {
    return mAssigneeOrganizationUserId;
  }

  public void setAssigneeOrganizationUserId(String assigneeOrganizationUserId) {
    mAssigneeOrganizationUserId = assigneeOrganizationUserId;
  }

  public String getPausedDateTime() {
    return mPausedDateTime;
  }

  public void setPausedDateTime(String pausedDateTime) {
    mPausedDateTime = pausedDateTime;
  }

  public String getStartedDateTime() {
    return mStartedDateTime;
  }

  public void setStartedDateTime(String startedDateTime) {
    mStartedDateTime = startedDateTime;
  }

  public Boolean getChangedAssignee() {
    return mChangedAssignee;
  }

  public void setChangedAssignee(Boolean changedAssignee) {
    mChangedAssignee = changedAssignee;
  }

  public String getPlannedStartDateTime() {
    return mPlannedStartDateTime;
  }

  public void setPlannedStartDateTime(String plannedStartDateTime) {
    mPlannedStartDateTime = plannedStartDateTime;
  }

  public String getPlannedEndDateTime() {
    return mPlannedEndDateTime;
  }

  public void setPlannedEndDateTime(String plannedEndDateTime) {
    mPlannedEndDateTime = plannedEndDateTime;
  }

  /**
   * Null when priority was absent, and unboxing it directly would throw NullPointerException.
   */
  public Integer getPriority() {
    return mPriority;
  }

  public void setPriority(Integer priority) {
    mPriority = priority;
  }

  public String getNotes() {
    return mNotes;
  }

  public void setNotes(String notes) {
    mNotes = notes;
  }

  public String getPlannedEquipmentId() {
    return mPlannedEquipmentId;
  }

  public void setPlannedEquipmentId(String plannedEquipmentId) {
    mPlannedEquipmentId = plannedEquipmentId;
  }

  public String getTeamMemberId() {
    return mTeamMemberId;
  }

  public void setTeamMemberId(String teamMemberId) {
    mTeamMemberId = teamMemberId;
  }

  public Boolean getUpdated() {
    return mUpdated;
  }

  public void setUpdated(Boolean value) {
    mUpdated = value;
  }

  /**
   * Returns only what setTask stored, so it is null on an order just parsed from JSON.
   */
  public Task getTask() {
    return mTask;
  }

  public void setTask(Task task) {
    mTask = task;
  }

  public Equipment getEquipment() {
    return mEquipment;
  }

  public void setEquipment(Equipment equipment) {
    mEquipment = equipment;
  }

  public String getEquipmentId() {
    return mEquipmentId;
  }

  public void setEquipmentId(String equipmentId) {
    mEquipmentId = equipmentId;
  }

  public OrganizationUser getAssigneeUser() {
    return mAssigneeUser;
  }

  public void setAssigneeUser(OrganizationUser assigneeUser) {
    mAssigneeUser = assigneeUser;
  }

  public TeamMember getTeamMember() {
    return mTeamMember;
  }

  public void setTeamMember(TeamMember teamMember) {
    mTeamMember = teamMember;
  }

  public String getStatusDate() {
    return mStatusDate;
  }

  public void setStatusDate(String statusDate) {
    mStatusDate = statusDate;
  }

  /**
   * Compares ids only, through TextUtils.equals, which treats two null ids as equal, so two orders
   * without ids count as equal. Any object that is not a WorkOrder gives false.
   */
  @Override
  public boolean equals(Object obj) {
    return obj != null && obj instanceof WorkOrder && TextUtils.equals(mId, ((WorkOrder) obj).mId);
  }

  /**
   * Gson serializes this as an object with one work_order key that holds the nested order's
   * fields.
   */
  public static class Create {
    @SerializedName("work_order")
    WorkOrder mWorkOrder;

    public Create(WorkOrder workOrder) {
      mWorkOrder = workOrder;
    }
  }
}
