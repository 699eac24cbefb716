/*
 * Works out a work order's type and subtype from its string fields, builds new work orders and
 * their names, and saves teams, team members and work orders through the content resolver. It also
 * builds intents for the work order details screen and handles reassignment by posting a bus event
 * or creating a record that matches the order's type. getWorkOrderType is the shared decision
 * point: getWorkOrderSubtype, GetHeaderTag and HandleReassign all branch on it. To save a new
 * order, SaveTeam comes first, because SaveWorkOrder needs the team to create the assignee's team
 * member before it inserts the order.
 */
package com.taltevik.workorders.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.WorkOrderReassignedEvent;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.HarvestRecord;
import com.taltevik.workorders.records.InputApplicationRecord;
import com.taltevik.workorders.records.IrrigationRecord;
import com.taltevik.workorders.records.OtherRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.ScoutingRecord;
import com.taltevik.workorders.records.SoilSamplingRecord;
import com.taltevik.workorders.records.TillingRecord;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class WorkOrderUtils {
    /**
     * Coarse type from getWorkOrderType. Planting orders fall under InputApplication here, and
     * None covers any unknown or empty type.
     */
    public enum WorkOrderType {
        Harvest,
        InputApplication,
        Tilling,
        Other,
        Irrigation,
        SoilSampling,
        Scouting,
        None,
    }

    /**
     * Same as WorkOrderType but with Planting split out of InputApplication by
     * getWorkOrderSubtype.
     */
    public enum WorkOrderSubtype {
        Harvest,
        Planting,
        InputApplication,
        Tilling,
        Other,
        Irrigation,
        SoilSampling,
        Scouting,
        None,
    }

    /**
     * The organization user id goes into the extra named "username"; the details screen reads it
     * under that key.
     */
    public static Intent GetWorkOrderDetailsActivityIntent(Context context, WorkOrder workOrder, String organizationUserId) {
        Intent intent = new Intent(context, WorkOrderDetailsActivity3.class);
        intent.putExtra("id", workOrder.getId());
        intent.putExtra("username", organizationUserId);
        return intent;
    }

    public static void startWorkOrderDetailsActivity(Activity activity, WorkOrder workOrder, String assigneeOrganizationUserId, int requestCode) {
        // The details screen's result comes back to the calling activity tagged with requestCode.
        activity.startActivityForResult(GetWorkOrderDetailsActivityIntent(activity, workOrder, assigneeOrganizationUserId), requestCode);
    }

    /**
     * Builds an action-only intent with no component and no extras.
     */
    public static Intent GetWorkOrderDetailsActivityIntent() {
        return new Intent("com.taltevik.workorders.intent.action.VIEW_WORK_ORDER_DETAILS3");
    }

    @NonNull
    public static WorkOrderType getWorkOrderType(WorkOrder work_order) {
        // The workOrderType field takes precedence. Only when it is empty is the display type
        // used: spaces become underscores and the text is lowercased, so "Soil Sampling" becomes
        // "soil_sampling" and maps to SoilSampling.
        String current_type = work_order.getWorkOrderType();
        if (TextUtils.isEmpty(current_type) && !TextUtils.isEmpty(work_order.getType())) {
            current_type = work_order.getType().replace(' ', '_').toLowerCase();
        } else if (TextUtils.isEmpty(current_type)) {
            current_type = "";
        }
        switch (current_type) {
            case "work_fact_harvest":
                return WorkOrderType.Harvest;
            case "input":
            // Planting orders share the InputApplication type; getWorkOrderSubtype separates them
            // again.
            case "planting":
                return WorkOrderType.InputApplication;
            case "tilling":
                return WorkOrderType.Tilling;
            case "other":
                return WorkOrderType.Other;
            case "irrigation":
                return WorkOrderType.Irrigation;
            case "soil_sampling":
                return WorkOrderType.SoilSampling;
            case "scouting":
                return WorkOrderType.Scouting;
            default:
                return WorkOrderType.None;
        }
    }

    @NonNull
    public static WorkOrderSubtype getWorkOrderSubtype(WorkOrder work_order) {
        switch (getWorkOrderType(work_order)) {
            case InputApplication:
                // Example: workOrderType is empty and type is "Planting". The type check gives
                // InputApplication, and since "Planting" is not "input", the subtype is Planting.
                if (!TextUtils.isEmpty(work_order.getType())) {
                    if ("input".equalsIgnoreCase(work_order.getType()))
                        return WorkOrderSubtype.InputApplication;
                    else
                        return WorkOrderSubtype.Planting;
                }
                // no type set: falls through to Harvest
            case Harvest:
                return WorkOrderSubtype.Harvest;
            case Tilling:
                return WorkOrderSubtype.Tilling;
            case Other:
                return WorkOrderSubtype.Other;
            case Irrigation:
                return WorkOrderSubtype.Irrigation;
            case SoilSampling:
                return WorkOrderSubtype.SoilSampling;
            case Scouting:
                return WorkOrderSubtype.Scouting;
            default:
                return WorkOrderSubtype.None;
        }
    }

    /**
     * A null work order is not in progress.
     */
    public static boolean IsInProgress(WorkOrder workOrder) {
        return workOrder != null && TextUtils.equals(workOrder.getCurrentStatus(), StatusType.IN_PROGRESS.toString());
    }

    /**
     * Only harvest orders with a harvest product get a tag, the product's translated name. Every
     * other case returns null.
     */
    public static String GetHeaderTag(WorkOrder workOrder) {
        String text = null;
        if (workOrder != null && workOrder.getTask() != null) {
            switch (getWorkOrderType(workOrder)) {
                case Harvest:
                    if (workOrder.getTask().getHarvestProduct() != null)
                        text = workOrder.getTask().getHarvestProduct().getTranslatedDisplayName();
                    break;
            }
        }
        return text;
    }

    public static void HandleReassign(Context context, Record record) {
        GranularApplication application = (GranularApplication) context.getApplicationContext();
        application.getAppComponent()
                .bus()
                .post(new WorkOrderReassignedEvent(record));
    }

    /**
     * The assignee must not be null. After the assignee fields are set, a new record of the
     * matching type is created with the updated order. An order of type None gets no record.
     */
    public static void HandleReassign(Context context, WorkOrder workOrder, OrganizationUser assignee) {
        if (workOrder != null) {
            workOrder.setAssigneeOrganizationUserId(assignee.getId());
            workOrder.setAssigneeUser(assignee);
            switch (getWorkOrderType(workOrder)) {
                case Harvest:
                    HarvestRecord.New(context, workOrder);
                    break;
                case InputApplication:
                    InputApplicationRecord.New(context, workOrder);
                    break;
                case Tilling:
                    TillingRecord.New(context, workOrder);
                    break;
                case Other:
                    OtherRecord.New(context, workOrder);
                    break;
                case Irrigation:
                    IrrigationRecord.New(context, workOrder);
                    break;
                case SoilSampling:
                    SoilSamplingRecord.New(context, workOrder);
                    break;
                case Scouting:
                    ScoutingRecord.New(context, workOrder);
                    break;
            }
        }
    }

    public static WorkOrder NewWorkOrder(boolean assignedWorkOrder, Task task, String teamName, String userId) {
        // Only the "harvesting" task type sets workOrderType directly. For other tasks,
        // getWorkOrderType falls back to the capitalized type set below, lowercased again.
        boolean IsHarvestWorkOrder = TextUtils.equals(task.getTaskType(), "harvesting");
        WorkOrder work_order = new WorkOrder(UUID.randomUUID().toString());
        // The ADDED status marks this locally created order as new.
        work_order.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
        work_order.setCreateDate(DateTimeUtils.DatetimeISONow());
        work_order.setName(GenerateWorkOrderName(task, teamName));
        work_order.setTaskId(task.getId());
        work_order.setTask(task);
        if (IsHarvestWorkOrder) {
            work_order.setWorkOrderType("work_fact_harvest");
        }
        work_order.setType(StringUtils.Capitalize(task.getTaskType()));
        work_order.setReadByAssignee(false);
        work_order.setAssigneeOrganizationUserId(userId);
        // An order that is not assigned is created already COMPLETE, with completion time now. An
        // assigned order starts as ASSIGNED.
        if (assignedWorkOrder) {
            work_order.setCurrentStatus(StatusType.ASSIGNED.toString());
        } else {
            work_order.setCurrentStatus(StatusType.COMPLETE.toString());
            work_order.setCompletionDateTime(DateTimeUtils.DatetimeISONow());
        }
        // Both planned times come from the same Calendar instant, with displacements of 0 and 2 on
        // HOUR_OF_DAY.
        Calendar calendar = Calendar.getInstance();
        Date plannedStartDate = DateTimeUtils.GetDateWithDisplacement(calendar.getTime(), Calendar.HOUR_OF_DAY, 0);
        work_order.setPlannedStartDateTime(DateTimeUtils.DatetimeISO(plannedStartDate));
        Date plannedEndDate = DateTimeUtils.GetDateWithDisplacement(calendar.getTime(), Calendar.HOUR_OF_DAY, 2);
        work_order.setPlannedEndDateTime(DateTimeUtils.DatetimeISO(plannedEndDate));
        return work_order;
    }

    /**
     * A harvest task with both a harvest product and a crop type is named as task name, colon,
     * crop type, then product. Any other task uses the task name alone. A non-empty team name is
     * then appended after ": ", so task "Field 4" with team "Crew A" gives "Field 4: Crew A".
     */
    public static String GenerateWorkOrderName(Task task, String teamName) {
        String workOrderName;
        if (TextUtils.equals(task.getTaskType(), "harvesting") && task.getHarvestProduct() != null && task.getCropType() != null) {
            String harvestProduct = task.getHarvestProduct().getTranslatedDisplayName();
            String cropType = task.getCropType().getTranslatedDisplayName();
            workOrderName = task.getName() + ": " + StringUtils.capitalize(cropType, ' ') + " " + harvestProduct;
        } else {
            workOrderName = task.getName();
        }
        if (!TextUtils.isEmpty(teamName)) {
            workOrderName = workOrderName + ": " + teamName;
        }
        return workOrderName;
    }

    /**
     * Inserts a new team, with a random id and marked IN_SYNC, and returns it. It is linked to the
     * task only when the task is non-null.
     */
    public static Team SaveTeam(Context applicationContext, Task task) {
        Team team = new Team();
        team.setId(UUID.randomUUID().toString());
        if (task != null) {
            team.setTaskId(task.getId());
        }
        team.setModifyDate(DateTimeUtils.DatetimeISONow());
        team.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
        applicationContext.getContentResolver()
                .insert(GranularDatabase.Team.CONTENT_URI, team.save(ModelLoader.INSTANCE));
        return team;
    }

    /**
     * Inserts a member with a random id, marked IN_SYNC, that links the given user to the team.
     */
    public static TeamMember SaveTeamMember(Context applicationContext, Team team, String userId) {
        TeamMember team_member = new TeamMember();
        team_member.setId(UUID.randomUUID().toString());
        team_member.setTeamId(team.getId());
        team_member.setTeam(team);
        team_member.setOrganizationUserId(userId);
        team_member.setModifyDate(DateTimeUtils.DatetimeISONow());
        team_member.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
        applicationContext.getContentResolver()
                .insert(GranularDatabase.TeamMember.CONTENT_URI, team_member.save(ModelLoader.INSTANCE));
        return team_member;
    }

    /**
     * Saves a team member for the order's assignee first, so the order can hold that member's id
     * before it is inserted. The team must already have an id, as SaveTeam gives it.
     */
    public static void SaveWorkOrder(Context applicationContext, WorkOrder workOrder, Team team) {
        TeamMember team_member = SaveTeamMember(applicationContext, team, workOrder.getAssigneeOrganizationUserId());
        workOrder.setTeamMember(team_member);
        workOrder.setTeamMemberId(team_member.getId());
        applicationContext.getContentResolver()
                .insert(GranularDatabase.WorkOrder.CONTENT_URI, workOrder.save(ModelLoader.INSTANCE));
    }
}
