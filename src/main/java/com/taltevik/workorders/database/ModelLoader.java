/*
 * Maps the app's model objects to and from rows of its local SQLite store, one overloaded pair of
 * methods per model type. Each save overload builds a fresh ContentValues from the object's
 * getters, and each load overload copies the columns of the cursor's current row into an object
 * the caller supplies. The shared Base columns are written by saveBase and read by loadBase before
 * any type-specific columns. Nested objects are stored either as prefixed flat columns, as an id
 * only, or as JSON text through Gson. Several load overloads finish by passing the filled object
 * to a TranslationLayer, so every column must be set before that call.
 */
package com.taltevik.workorders.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.ConversionContextUnit;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropProductQualityMetric;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManager;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.FieldGroup;
import com.taltevik.workorders.networking.model.FieldGroupType;
import com.taltevik.workorders.networking.model.FinancialAccount;
import com.taltevik.workorders.networking.model.InputApplicationTransfer;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Label;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.NearbyTask;
import com.taltevik.workorders.networking.model.NearbyTaskInfo;
import com.taltevik.workorders.networking.model.Organization;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.ProductCategory;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.SpecialNode;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.SyncError;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskAllocation;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.networking.model.UnitConfig;
import com.taltevik.workorders.networking.model.UnitConversionRate;
import com.taltevik.workorders.networking.model.User;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.model.WorkOrderStatus;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.translations.TranslationLayer;
import com.taltevik.workorders.utils.CursorUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Implements DBManager, so callers reach these overloads through that interface and Java picks the
 * overload from the static type of the model argument. The object keeps no per-row state: each
 * save creates its own ContentValues and each load writes only into the object passed in. The one
 * field it holds is the translation layer, which is fixed at construction.
 */
@Singleton
public class ModelLoader implements DBManager {
    /**
     * Set to the newest instance each time the injected constructor runs, giving code outside the
     * injection graph a way to reach the loader. It stays null until the first construction, so a
     * static caller that runs before injection creates the object gets null.
     */
    public static ModelLoader INSTANCE;

    /**
     * Built once from the application context and used by the load overloads for the types that
     * carry an i18n key: Tag, TemplateElementDefinition, EquipmentType, QualityMetric, CropType,
     * Unit, ProductCategory, TaskDefinition and FinancialAccount. Each of those overloads calls it
     * last, after the key and the name fields have been copied from the cursor.
     */
    private TranslationLayer mTranslationLayer;

    /**
     * Writes the five sync columns that every Base-derived table shares, under the same column
     * names that loadBase reads. The _id column is not put here, so a save overload never carries
     * the local row id and rows are matched on the server-side id column instead. Every save
     * overload except save(TaskFilter) calls this first, which lets the type-specific puts that
     * follow overwrite a Base key if one ever shares a name.
     */
    private void saveBase(ContentValues values, Base base) {
        values.put("id", base.getId());
        values.put("modify_date", base.getModifyDate());
        values.put("sync_date", base.getSyncDate());
        values.put("sync_status", base.getSyncStatus());
        values.put("comm_stats", base.getCommStats());
    }

    /**
     * Fills the shared Base fields from the current cursor row. The caller must have moved the
     * cursor onto a row before calling; this method does not move it. Only _id is optional. The
     * other five columns are read unconditionally, so a query that leaves any of them out depends
     * on how CursorUtils handles a missing column.
     */
    private void loadBase(Cursor cur, Base base) {
        // Android's getColumnIndex returns -1 for a column the query did not select, so this check
        // lets projections without _id load, for example joined or summary queries, and leaves the
        // SQL id untouched in that case.
        if (cur.getColumnIndex("_id") >= 0) {
            base.setSQLId(CursorUtils.getLong(cur, "_id"));
        }

        base.setId(CursorUtils.getString(cur, "id"));
        base.setModifyDate(CursorUtils.getString(cur, "modify_date"));
        // sync_date is read as a long, while modify_date is a string, so the two dates are kept in
        // different forms and must be written back with matching types by saveBase.
        base.setSyncDate(CursorUtils.getLong(cur, "sync_date"));
        base.setSyncStatus(CursorUtils.getInt(cur, "sync_status"));
        base.setCommStats(CursorUtils.getInt(cur, "comm_stats"));
    }

    /**
     * Injected with any Context, but only its application context is passed on. The translation
     * layer therefore does not hold on to an activity context when the injector's scope outlives
     * that activity.
     */
    @Inject
    public ModelLoader(Context ctx) {
        // Publishing this before the translation layer is built means a static reader on another
        // thread could briefly see an instance whose mTranslationLayer is still null.
        INSTANCE = this;
        this.mTranslationLayer = new TranslationLayer(ctx.getApplicationContext());
    }

    @Override
    public ContentValues save(WorkOrder workOrder) {
        ContentValues values = new ContentValues();

        saveBase(values, workOrder);
        values.put("name", workOrder.getName());
        values.put("type", workOrder.getType());
        values.put("work_order_type", workOrder.getWorkOrderType());
        values.put("order_date", workOrder.getOrderDate());
        values.put("job_number", workOrder.getJobNumber());
        values.put("task_id", workOrder.getTaskId());
        values.put("display_order", workOrder.getDisplayOrder());
        // children is stored as the single string the model returns and read back the same way in
        // load, so whatever encoding the model uses for its children is kept intact in one column.
        values.put("children", workOrder.getChildren());
        values.put("current_status", workOrder.getCurrentStatus());
        values.put("priority", workOrder.getPriority());
        values.put("notes", workOrder.getNotes());
        values.put("read_by_assignee", workOrder.getReadByAssignee());
        values.put("assignee_read_date", workOrder.getAssigneeReadDate());
        values.put("assignee_organization_user_id", workOrder.getAssigneeOrganizationUserId());
        values.put("changed_assignee", workOrder.getChangedAssignee());
        values.put("planned_start_datetime", workOrder.getPlannedStartDateTime());
        values.put("planned_end_datetime", workOrder.getPlannedEndDateTime());
        values.put("updated", workOrder.getUpdated());
        values.put("destination_id", workOrder.getDestinationId());
        values.put("receiving_truck_id", workOrder.getReceivingTruckId());
        values.put("started_datetime", workOrder.getStartedDateTime());
        values.put("paused_datetime", workOrder.getPausedDateTime());
        values.put("completion_datetime", workOrder.getCompletionDateTime());
        values.put("create_date", workOrder.getCreateDate());
        values.put("planned_equipment_id", workOrder.getPlannedEquipmentId());
        values.put("team_member_id", workOrder.getTeamMemberId());

        return values;
    }

    @Override
    public void load(Cursor cur, WorkOrder workOrder) {
        loadBase(cur, workOrder);
        workOrder.setName(CursorUtils.getString(cur, "name"));
        workOrder.setType(CursorUtils.getString(cur, "type"));
        workOrder.setWorkOrderType(CursorUtils.getString(cur, "work_order_type"));
        workOrder.setOrderDate(CursorUtils.getString(cur, "order_date"));
        workOrder.setJobNumber(CursorUtils.getString(cur, "job_number"));
        workOrder.setTaskId(CursorUtils.getString(cur, "task_id"));
        workOrder.setDisplayOrder(CursorUtils.getInt(cur, "display_order"));
        workOrder.setChildren(CursorUtils.getString(cur, "children"));
        workOrder.setCurrentStatus(CursorUtils.getString(cur, "current_status"));
        workOrder.setPriority(CursorUtils.getInt(cur, "priority"));
        workOrder.setNotes(CursorUtils.getString(cur, "notes"));
        // Booleans are stored as numbers in SQLite, so getBoolean turns the stored integer back
        // into the flag that save put through ContentValues.
        workOrder.setReadByAssignee(CursorUtils.getBoolean(cur, "read_by_assignee"));
        workOrder.setAssigneeReadDate(CursorUtils.getString(cur, "assignee_read_date"));
        workOrder.setAssigneeOrganizationUserId(CursorUtils.getString(cur, "assignee_organization_user_id"));
        workOrder.setChangedAssignee(CursorUtils.getBoolean(cur, "changed_assignee"));
        workOrder.setPlannedStartDateTime(CursorUtils.getString(cur, "planned_start_datetime"));
        workOrder.setPlannedEndDateTime(CursorUtils.getString(cur, "planned_end_datetime"));
        workOrder.setUpdated(CursorUtils.getBoolean(cur, "updated"));
        workOrder.setDestinationId(CursorUtils.getString(cur, "destination_id"));
        workOrder.setReceivingTruckId(CursorUtils.getString(cur, "receiving_truck_id"));
        workOrder.setStartedDateTime(CursorUtils.getString(cur, "started_datetime"));
        workOrder.setPausedDateTime(CursorUtils.getString(cur, "paused_datetime"));
        workOrder.setCompletionDateTime(CursorUtils.getString(cur, "completion_datetime"));
        workOrder.setCreateDate(CursorUtils.getString(cur, "create_date"));
        workOrder.setPlannedEquipmentId(CursorUtils.getString(cur, "planned_equipment_id"));
        workOrder.setTeamMemberId(CursorUtils.getString(cur, "team_member_id"));
    }

    @Override
    public ContentValues save(Task task) {
        ContentValues values = new ContentValues();

        saveBase(values, task);
        values.put("plan_id", task.getPlanId());
        values.put("name", task.getName());
        values.put("notes", task.getNotes());
        values.put("task_type", task.getTaskType());
        values.put("task_type_display_name", task.getTaskTypeDisplayName());
        values.put("is_template", task.getTemplate());
        values.put("priority", task.getPriority());
        values.put("start_date", task.getStartDate());
        values.put("end_date", task.getEndDate());
        values.put("boundary_id", task.getBoundaryId());
        values.put("boundary_shape_id", task.getBoundaryShapeId());
        // A fresh Gson turns the attribute into JSON text. If getTaskAttribute returns null, Gson
        // writes the four-character text null, which load then passes to the TaskAttribute string
        // constructor.
        values.put("task_attribute", new Gson().toJson(task.getTaskAttribute()));
        values.put("current_status", task.getCurrentStatus());
        values.put("plan_display_name", task.getPlanDisplayName());
        values.put("plan_resource", task.getPlanResource());
        values.put("planned_end_date", task.getPlannedEndDate());
        values.put("planned_end_stage", task.getPlannedEndStage());
        values.put("planned_start_date", task.getPlannedStartDate());
        values.put("planned_start_stage", task.getPlannedStartStage());
        // When there is no crop type, the three crop columns are omitted. On an insert they take
        // the table defaults, and on an update they keep their previous values, because
        // ContentValues only names the keys it contains.
        if (task.getCropType() != null) {
            values.put("crop_type_id", task.getCropType().getId());
            values.put("crop_type_display_name", task.getCropType().getDisplayName());
            values.put("crop_type_name", task.getCropType().getName());
        }
        values.put("distance", task.getDistance());
        values.put("harvest_product_id", task.getHarvestProductId());
        values.put("node_id", task.getNodeId());
        values.put("production_cycle_id", task.getProductionCycleId());
        values.put("planned_seed_id", task.getPlannedSeedId());
        values.put("default_input_storage_id", task.getDefaultInputStorageId());
        values.put("parent_task_id", task.getParentTaskId());
        values.put("create_date", task.getCreateDate());
        values.put("task_type_id", task.getTaskTypeId());

        return values;
    }


    @Override
    public void load(Cursor cur, Task task) {
        loadBase(cur, task);
        task.setPlanId(CursorUtils.getString(cur, "plan_id"));
        task.setName(CursorUtils.getString(cur, "name"));
        task.setNotes(CursorUtils.getString(cur, "notes"));
        task.setTaskType(CursorUtils.getString(cur, "task_type"));
        task.setTaskTypeDisplayName(CursorUtils.getString(cur, "task_type_display_name"));
        task.setTemplate(CursorUtils.getBoolean(cur, "is_template"));
        task.setPriority(CursorUtils.getInt(cur, "priority"));
        task.setStartDate(CursorUtils.getString(cur, "start_date"));
        task.setEndDate(CursorUtils.getString(cur, "end_date"));
        task.setBoundaryId(CursorUtils.getString(cur, "boundary_id"));
        task.setBoundaryShapeId(CursorUtils.getString(cur, "boundary_shape_id"));
        // TaskAttribute is built from the JSON string through its own constructor rather than
        // through Gson, so the parsing rules live in that class and must accept what Gson produced
        // in save.
        task.setTaskAttribute(new Task.TaskAttribute(CursorUtils.getString(cur, "task_attribute")));
        task.setCurrentStatus(CursorUtils.getString(cur, "current_status"));
        task.setPlanDisplayName(CursorUtils.getString(cur, "plan_display_name"));
        task.setPlanResource(CursorUtils.getString(cur, "plan_resource"));
        task.setPlannedEndDate(CursorUtils.getString(cur, "planned_end_date"));
        task.setPlannedEndStage(CursorUtils.getString(cur, "planned_end_stage"));
        task.setPlannedStartDate(CursorUtils.getString(cur, "planned_start_date"));
        task.setPlannedStartStage(CursorUtils.getString(cur, "planned_start_stage"));

        // A CropType is always created and attached, even when save skipped the three crop
        // columns. A task saved with no crop type therefore comes back with a non-null CropType
        // whose id, name and display name come from whatever those columns hold.
        CropType cropType = new CropType();
        cropType.setId(CursorUtils.getString(cur, "crop_type_id"));
        cropType.setName(CursorUtils.getString(cur, "crop_type_name"));
        cropType.setDisplayName(CursorUtils.getString(cur, "crop_type_display_name"));
        task.setCropType(cropType);

        // The Object variant is used here and for the other nullable doubles, in contrast to
        // getDouble on Plan and Boundary, so a task without a distance can stay distinguishable
        // from one at distance zero.
        task.setDistance(CursorUtils.getDoubleObject(cur, "distance"));
        task.setHarvestProductId(CursorUtils.getString(cur, "harvest_product_id"));
        task.setNodeId(CursorUtils.getString(cur, "node_id"));
        task.setProductionCycleId(CursorUtils.getString(cur, "production_cycle_id"));
        task.setPlannedSeedId(CursorUtils.getString(cur, "planned_seed_id"));
        task.setDefaultInputStorageId(CursorUtils.getString(cur, "default_input_storage_id"));
        task.setParentTaskId(CursorUtils.getString(cur, "parent_task_id"));

        // Older tables may lack these columns
        try {
            task.setCreateDate(CursorUtils.getString(cur, "create_date"));
        } catch (Exception e) {
        }

        // The second field gets its own try so that losing create_date does not also skip
        // task_type_id. Any exception is swallowed, and the field keeps whatever value the Task
        // held before.
        try {
            task.setTaskTypeId(CursorUtils.getString(cur, "task_type_id"));
        } catch (Exception e) {
        }
    }


    @Override
    public void load(Cursor cur, Boundary boundary) {
        loadBase(cur, boundary);
        boundary.setName(CursorUtils.getString(cur, "name"));
        boundary.setFieldName(CursorUtils.getString(cur, "field_name"));
        boundary.setLatitude(CursorUtils.getDouble(cur, "latitude"));
        boundary.setLongitude(CursorUtils.getDouble(cur, "longitude"));
        boundary.setNodeId(CursorUtils.getString(cur, "node_id"));
    }

    @Override
    public void load(Cursor cur, BoundaryShape boundaryShape) {
        loadBase(cur, boundaryShape);
        boundaryShape.setArea(CursorUtils.getDouble(cur, "area"));

        // A new Shape is made for every load, so two BoundaryShape objects never share one. The
        // centroid and polygon are kept as the raw strings stored in the row.
        BoundaryShape.Shape shape = new BoundaryShape.Shape();
        shape.setCentroid(CursorUtils.getString(cur, "shape_centroid"));
        shape.setPolygon(CursorUtils.getString(cur, "shape_polygon"));
        boundaryShape.setShape(shape);

        boundaryShape.setBoundaryId(CursorUtils.getString(cur, "boundary_id"));
        boundaryShape.setStartDate(CursorUtils.getString(cur, "start_date"));
        boundaryShape.setEndDate(CursorUtils.getString(cur, "end_date"));
        boundaryShape.setNotes(CursorUtils.getString(cur, "notes"));
        boundaryShape.setThumbnail(CursorUtils.getString(cur, "thumbnail"));
    }

    @Override
    public ContentValues save(TaskFile taskFile) {
        ContentValues values = new ContentValues();

        saveBase(values, taskFile);
        values.put("task_id", taskFile.getTaskId());
        values.put("work_order_id", taskFile.getWorkOrderId());
        values.put("caption", taskFile.getCaption());
        values.put("notes", taskFile.getNotes());
        values.put("file_record_id", taskFile.getFileRecord().getId());
        values.put("file_record_name", taskFile.getFileRecord().getName());
        values.put("file_record_extension", taskFile.getFileRecord().getExtension());
        values.put("file_record_organization_id", taskFile.getFileRecord().getOrganizationId());
        values.put("file_record_file_content_url", taskFile.getFileRecord().getFileContentUrl());
        // The uploader's id, display name and resource each get their own column with the full
        // path as prefix, so the nested organization user can be rebuilt in load without a join.
        values.put("file_record_versions_uploader_organization_user_id",
                taskFile.getFileRecord().getVersion().getOrganizationUser().getId());
        values.put("file_record_versions_uploader_organization_user_display_name",
                taskFile.getFileRecord().getVersion().getOrganizationUser().getDisplayName());
        values.put("file_record_versions_uploader_organization_user_resource",
                taskFile.getFileRecord().getVersion().getOrganizationUser().getResource());
        values.put("file_record_versions_create_date", taskFile.getFileRecord().getVersion().getCreateDate());
        values.put("image_uri", taskFile.getImageUri());
        values.put("latitude", taskFile.getLatitude());
        values.put("longitude", taskFile.getLongitude());
        values.put("work_fact_set_id", taskFile.getWorkFactSetId());
        values.put("work_fact_id", taskFile.getWorkFactId());

        return values;
    }

    @Override
    public void load(Cursor cur, TaskFile taskFile) {
        loadBase(cur, taskFile);
        taskFile.setTaskId(CursorUtils.getString(cur, "task_id"));
        taskFile.setWorkOrderId(CursorUtils.getString(cur, "work_order_id"));
        taskFile.setCaption(CursorUtils.getString(cur, "caption"));
        taskFile.setNotes(CursorUtils.getString(cur, "notes"));

        // The file record is attached to the task file before its version is built. That is fine
        // because setVersion is later called on the same object reference, so the task file sees
        // the version too.
        TaskFile.FileRecord fileRecord = new TaskFile.FileRecord();
        fileRecord.setId(CursorUtils.getString(cur, "file_record_id"));
        fileRecord.setName(CursorUtils.getString(cur, "file_record_name"));
        fileRecord.setExtension(CursorUtils.getString(cur, "file_record_extension"));
        fileRecord.setOrganizationId(CursorUtils.getString(cur, "file_record_organization_id"));
        fileRecord.setFileContentUrl(CursorUtils.getString(cur, "file_record_file_content_url"));
        taskFile.setFileRecord(fileRecord);

        TaskFile.FileRecord.Version version = new TaskFile.FileRecord.Version();
        // Only the id, display name and resource of the uploader exist in the row; the remaining
        // OrganizationUser fields stay at their defaults and need a separate lookup if required.
        OrganizationUser organizationUser = new OrganizationUser();
        organizationUser.setId(CursorUtils.getString(cur, "file_record_versions_uploader_organization_user_id"));
        organizationUser.setDisplayName(CursorUtils.getString(cur, "file_record_versions_uploader_organization_user_display_name"));
        organizationUser.setResource(CursorUtils.getString(cur, "file_record_versions_uploader_organization_user_resource"));
        version.setOrganizationUser(organizationUser);
        version.setCreateDate(CursorUtils.getString(cur, "file_record_versions_create_date"));
        fileRecord.setVersion(version);

        taskFile.setImageUri(CursorUtils.getString(cur, "image_uri"));
        // Coordinates use the Object getter, so a file stored without a location keeps that
        // distinction.
        taskFile.setLatitude(CursorUtils.getDoubleObject(cur, "latitude"));
        taskFile.setLongitude(CursorUtils.getDoubleObject(cur, "longitude"));
        taskFile.setWorkFactSetId(CursorUtils.getString(cur, "work_fact_set_id"));
        taskFile.setWorkFactId(CursorUtils.getString(cur, "work_fact_id"));
    }

    @Override
    public ContentValues save(WorkOrderMessage workOrderMessage) {
        ContentValues values = new ContentValues();
        saveBase(values, workOrderMessage);
        values.put("create_date", workOrderMessage.getCreateDate());
        values.put("read_date", workOrderMessage.getReadDate());
        values.put("was_read", workOrderMessage.getWasRead());
        values.put("sender_organization_user_id", workOrderMessage.getSenderOrganizationUserId());
        values.put("work_order_id", workOrderMessage.getWorkOrderId());
        values.put("message", workOrderMessage.getMessage());

        return values;
    }

    @Override
    public void load(Cursor cur, WorkOrderMessage workOrderMessage) {
        loadBase(cur, workOrderMessage);
        workOrderMessage.setCreateDate(CursorUtils.getString(cur, "create_date"));
        workOrderMessage.setReadDate(CursorUtils.getString(cur, "read_date"));
        workOrderMessage.setWasRead(CursorUtils.getBoolean(cur, "was_read"));
        workOrderMessage.setSenderOrganizationUserId(CursorUtils.getString(cur, "sender_organization_user_id"));
        workOrderMessage.setWorkOrderId(CursorUtils.getString(cur, "work_order_id"));
        workOrderMessage.setMessage(CursorUtils.getString(cur, "message"));
    }

    @Override
    public ContentValues save(WorkFact workFact) {
        ContentValues values = new ContentValues();
        saveBase(values, workFact);
        values.put("collection_timestamp", workFact.getCollectionTimestamp());
        values.put("template_element_definition_id", workFact.getTemplateElementDefinitionId());
        // The value's fields get a value_ prefix, which keeps its id from colliding with the
        // fact's own id column written by saveBase.
        values.put("value_id", workFact.getValue().getId());
        values.put("value_type", workFact.getValue().getType());
        values.put("value_value", workFact.getValue().getValue());
        values.put("value_unit_id", workFact.getValue().getUnitId());
        values.put("include", workFact.getInclude());
        values.put("reporter_organization_user_id", workFact.getReporterOrganizationUserId());
        values.put("user_entered", workFact.getUserEntered());
        values.put("work_fact_set_id", workFact.getWorkFactSetId());
        values.put("work_fact_type", workFact.getWorkFactType());

        return values;
    }

    @Override
    public void load(Cursor cur, WorkFact workFact) {
        loadBase(cur, workFact);
        workFact.setCollectionTimestamp(CursorUtils.getString(cur, "collection_timestamp"));
        workFact.setTemplateElementDefinitionId(CursorUtils.getString(cur, "template_element_definition_id"));

        WorkFact.Value value = new WorkFact.Value();
        value.setId(CursorUtils.getString(cur, "value_id"));
        value.setType(CursorUtils.getString(cur, "value_type"));
        // The value is always stored and loaded as a string whatever its type column says, so any
        // numeric parsing is left to the code that reads value_type.
        value.setValue(CursorUtils.getString(cur, "value_value"));
        value.setUnitId(CursorUtils.getString(cur, "value_unit_id"));
        workFact.setValue(value);

        workFact.setInclude(CursorUtils.getBoolean(cur, "include"));
        workFact.setReporterOrganizationUserId(CursorUtils.getString(cur, "reporter_organization_user_id"));
        workFact.setUserEntered(CursorUtils.getBoolean(cur, "user_entered"));
        workFact.setWorkFactSetId(CursorUtils.getString(cur, "work_fact_set_id"));
        workFact.setWorkFactType(CursorUtils.getString(cur, "work_fact_type"));
    }

    @Override
    public ContentValues save(WorkFactSet workFactSet) {
        ContentValues values = new ContentValues();
        saveBase(values, workFactSet);
        values.put("anchor_task_id", workFactSet.getAnchorTaskId());
        values.put("source", workFactSet.getSource());
        values.put("create_date", workFactSet.getCreateDate());
        values.put("record_date", workFactSet.getRecordDate());

        return values;
    }

    @Override
    public void load(Cursor cur, WorkFactSet workFactSet) {
        loadBase(cur, workFactSet);
        workFactSet.setAnchorTaskId(CursorUtils.getString(cur, "anchor_task_id"));
        workFactSet.setSource(CursorUtils.getString(cur, "source"));
        workFactSet.setCreateDate(CursorUtils.getString(cur, "create_date"));
        workFactSet.setRecordDate(CursorUtils.getString(cur, "record_date"));
    }

    public ContentValues save(TransferBase transferBase) {
        ContentValues values = new ContentValues();

        saveBase(values, transferBase);
        values.put("create_date", transferBase.getCreateDate());
        values.put("type", transferBase.getType());
        values.put("transfer_date", transferBase.getTransferDate());
        values.put("notes", transferBase.getNotes());
        // The two ends of the transfer share a column layout and differ only in the from_ and to_
        // prefixes, so a change to one side's columns has to be repeated for the other.
        values.put("from_node_id", transferBase.getFrom().getNodeId());
        values.put("from_business_object_class", transferBase.getFrom().getBusinessObjectClass());
        values.put("from_business_object_id", transferBase.getFrom().getBusinessObjectId());
        values.put("from_quantity", transferBase.getFrom().getQuantity());
        values.put("from_quantity_unit_id", transferBase.getFrom().getQuantityUnitId());
        // Metrics are stored as their toString text and read back through provideMetrics, so that
        // method must accept exactly what toString produces. Group metrics follow the same rule
        // with the GroupMetrics string constructor.
        values.put("from_metrics", transferBase.getFrom().getMetrics().toString());
        values.put("from_group_metrics", transferBase.getFrom().getGroupMetrics().toString());
        values.put("to_node_id", transferBase.getTo().getNodeId());
        values.put("to_business_object_class", transferBase.getTo().getBusinessObjectClass());
        values.put("to_business_object_id", transferBase.getTo().getBusinessObjectId());
        values.put("to_quantity", transferBase.getTo().getQuantity());
        values.put("to_quantity_unit_id", transferBase.getTo().getQuantityUnitId());
        values.put("to_metrics", transferBase.getTo().getMetrics().toString());
        values.put("to_group_metrics", transferBase.getTo().getGroupMetrics().toString());
        // UI messages are stored as JSON and read back with Gson into TransferBase.UiMessages. A
        // null value is written as the text null, which Gson reads back as a null object.
        values.put("ui_messages", new Gson().toJson(transferBase.getUiMessages()));
        values.put("work_order_id", transferBase.getWorkOrderId());
        values.put("context", transferBase.getContext());
        values.put("contract_id", transferBase.getContractId());
        values.put("intended_destination_id", transferBase.getIntendedDestinationId());
        values.put("intended_is_final", transferBase.getIntendedIsFinal());
        values.put("of_task_id", transferBase.getOfTaskId());
        values.put("production_cycle_id", transferBase.getProductionCycleId());
        values.put("equipment_id", transferBase.getEquipmentId());
        values.put("operator_id", transferBase.getOperatorId());
        values.put("user_created", transferBase.getUserCreated());
        values.put("reviewed_for_contract", transferBase.getReviewedForContract());
        values.put("crop_product_id", transferBase.getCropProductId());

        return values;
    }

    /**
     * Inverse of save(TransferBase), also shared by the Transfer and InputApplicationTransfer
     * overloads. Both ends get new FromTo objects, so a loaded transfer never shares ends with
     * another.
     */
    public void load(Cursor cur, TransferBase transferBase) {
        loadBase(cur, transferBase);
        transferBase.setCreateDate(CursorUtils.getString(cur, "create_date"));
        transferBase.setType(CursorUtils.getString(cur, "type"));
        transferBase.setTransferDate(CursorUtils.getString(cur, "transfer_date"));
        transferBase.setNotes(CursorUtils.getString(cur, "notes"));

        TransferBase.FromTo from = new TransferBase.FromTo();
        from.setNodeId(CursorUtils.getString(cur, "from_node_id"));
        from.setBusinessObjectClass(CursorUtils.getString(cur, "from_business_object_class"));
        from.setBusinessObjectId(CursorUtils.getString(cur, "from_business_object_id"));
        from.setQuantity(CursorUtils.getDoubleObject(cur, "from_quantity"));
        from.setQuantityUnitId(CursorUtils.getString(cur, "from_quantity_unit_id"));
        // provideMetrics is called on the object being filled and its result set back on it, so
        // the FromTo itself decides how the stored text is turned into metrics.
        from.setMetrics(from.provideMetrics(CursorUtils.getString(cur, "from_metrics")));
        from.setGroupMetrics(new TransferBase.FromTo.GroupMetrics(CursorUtils.getString(cur, "from_group_metrics")));
        transferBase.setFrom(from);


        TransferBase.FromTo to = new TransferBase.FromTo();
        to.setNodeId(CursorUtils.getString(cur, "to_node_id"));
        to.setBusinessObjectClass(CursorUtils.getString(cur, "to_business_object_class"));
        to.setBusinessObjectId(CursorUtils.getString(cur, "to_business_object_id"));
        to.setQuantity(CursorUtils.getDoubleObject(cur, "to_quantity"));
        to.setQuantityUnitId(CursorUtils.getString(cur, "to_quantity_unit_id"));
        to.setMetrics(to.provideMetrics(CursorUtils.getString(cur, "to_metrics")));
        to.setGroupMetrics(new TransferBase.FromTo.GroupMetrics(CursorUtils.getString(cur, "to_group_metrics")));
        transferBase.setTo(to);

        // A null column string gives a null result from Gson, so the UI messages can come back
        // null. Malformed JSON is not caught and the JsonSyntaxException goes to the caller.
        transferBase.setUiMessages(new Gson().fromJson(CursorUtils.getString(cur, "ui_messages"), TransferBase.UiMessages.class));
        transferBase.setWorkOrderId(CursorUtils.getString(cur, "work_order_id"));
        transferBase.setContext(CursorUtils.getString(cur, "context"));
        transferBase.setContractId(CursorUtils.getString(cur, "contract_id"));
        transferBase.setIntendedDestinationId(CursorUtils.getString(cur, "intended_destination_id"));
        // The three flags use the boxed getter, so an unset intended_is_final, user_created or
        // reviewed_for_contract stays null rather than becoming false.
        transferBase.setIntendedIsFinal(CursorUtils.getBooleanObject(cur, "intended_is_final"));
        transferBase.setOfTaskId(CursorUtils.getString(cur, "of_task_id"));
        transferBase.setProductionCycleId(CursorUtils.getString(cur, "production_cycle_id"));
        transferBase.setEquipmentId(CursorUtils.getString(cur, "equipment_id"));
        transferBase.setOperatorId(CursorUtils.getString(cur, "operator_id"));
        transferBase.setUserCreated(CursorUtils.getBooleanObject(cur, "user_created"));
        transferBase.setReviewedForContract(CursorUtils.getBooleanObject(cur, "reviewed_for_contract"));
        transferBase.setCropProductId(CursorUtils.getString(cur, "crop_product_id"));
    }

    @Override
    public ContentValues save(Transfer transfer) {
        // The cast is needed: without it this call resolves to save(Transfer) again and recurses
        // until the stack overflows. The same holds for the casts in the matching load and in the
        // InputApplicationTransfer pair.
        ContentValues values = save((TransferBase) transfer);
        values.put("attributes", transfer.getAttributes());
        return values;
    }

    @Override
    public void load(Cursor cur, Transfer transfer) {
        load(cur, (TransferBase) transfer);
        transfer.setAttributes(CursorUtils.getString(cur, "attributes"));
    }

    @Override
    public ContentValues save(InputApplicationTransfer inputApplicationTransfer) {
        ContentValues values = save((TransferBase) inputApplicationTransfer);
        // Only the rate's id is stored; its numerator, denominator and units live in the rate's
        // own row, written by save(Rate).
        values.put("application_rate_id", inputApplicationTransfer.getApplicationRate().getId());
        values.put("input_id", inputApplicationTransfer.getInputId());
        values.put("input_table_name", inputApplicationTransfer.getInputTableName());
        // The attributes column name is shared with Transfer, but here it holds
        // Attributes.toString, which load parses with Gson. That text must therefore be JSON that
        // maps onto InputApplicationTransfer.Attributes.
        values.put("attributes", inputApplicationTransfer.getInputApplicationAttributes().toString());

        return values;
    }

    @Override
    public void load(Cursor cur, InputApplicationTransfer inputApplicationTransfer) {
        load(cur, (TransferBase) inputApplicationTransfer);
        Gson gson = new GsonBuilder().serializeNulls().create();

        // A new Rate holding only the id is attached. The caller has to look up the rate row by
        // that id to get the actual quantities.
        inputApplicationTransfer.setApplicationRate(new Rate());
        inputApplicationTransfer.getApplicationRate().setId(CursorUtils.getString(cur, "application_rate_id"));
        inputApplicationTransfer.setInputId(CursorUtils.getString(cur, "input_id"));
        inputApplicationTransfer.setInputTableName(CursorUtils.getString(cur, "input_table_name"));
        // Malformed attribute text throws a JsonSyntaxException that is not caught here, while a
        // null column yields null attributes.
        inputApplicationTransfer.setInputApplicationAttributes(gson.fromJson(CursorUtils.getString(cur, "attributes"), InputApplicationTransfer.Attributes.class));
    }

    @Override
    public ContentValues save(TransferGroupMember transferGroupMember) {
        ContentValues values = new ContentValues();
        saveBase(values, transferGroupMember);
        values.put("transfer_group_id", transferGroupMember.getTransferGroupId());
        values.put("transfer_id", transferGroupMember.getTransferId());

        return values;
    }

    @Override
    public void load(Cursor cur, TransferGroupMember transferGroupMember) {
        loadBase(cur, transferGroupMember);
        transferGroupMember.setTransferGroupId(CursorUtils.getString(cur, "transfer_group_id"));
        transferGroupMember.setTransferId(CursorUtils.getString(cur, "transfer_id"));
    }

    @Override
    public ContentValues save(TransferGroup transferGroup) {
        ContentValues values = new ContentValues();
        saveBase(values, transferGroup);
        values.put("create_date", transferGroup.getCreateDate());
        values.put("name", transferGroup.getName());
        values.put("type", transferGroup.getType());

        return values;
    }

    @Override
    public void load(Cursor cur, TransferGroup transferGroup) {
        loadBase(cur, transferGroup);
        transferGroup.setCreateDate(CursorUtils.getString(cur, "create_date"));
        transferGroup.setName(CursorUtils.getString(cur, "name"));
        transferGroup.setType(CursorUtils.getString(cur, "type"));
    }

    @Override
    public ContentValues save(TaskSeed taskSeed) {
        ContentValues values = new ContentValues();

        saveBase(values, taskSeed);
        values.put("task_id", taskSeed.getTaskId());
        values.put("seed_id", taskSeed.getSeedId());
        // The same id-only rate pattern is used by TaskProduct, TaskMixture, Seed, Product and
        // Mixture. MixtureProduct and TaskAllocation are the two exceptions and store the whole
        // rate.
        values.put("prescribed_rate_id", taskSeed.getPrescribedRate().getId());
        values.put("quantity_prescribed", taskSeed.getQuantityPrescribed());
        values.put("quantity_prescribed_units_id", taskSeed.getQuantityPrescribedUnitsId());

        return values;
    }

    @Override
    public void load(Cursor cur, TaskSeed taskSeed) {
        loadBase(cur, taskSeed);
        taskSeed.setTaskId(CursorUtils.getString(cur, "task_id"));
        taskSeed.setSeedId(CursorUtils.getString(cur, "seed_id"));
        // The attached Rate carries only its id; the other rate fields keep Rate's defaults until
        // the rate row is loaded separately.
        taskSeed.setPrescribedRate(new Rate());
        taskSeed.getPrescribedRate().setId(CursorUtils.getString(cur, "prescribed_rate_id"));
        taskSeed.setQuantityPrescribed(CursorUtils.getDoubleObject(cur, "quantity_prescribed"));
        taskSeed.setQuantityPrescribedUnitsId(CursorUtils.getString(cur, "quantity_prescribed_units_id"));
    }

    @Override
    public ContentValues save(TaskProduct taskProduct) {
        ContentValues values = new ContentValues();

        saveBase(values, taskProduct);
        values.put("task_id", taskProduct.getTaskId());
        values.put("product_id", taskProduct.getProductId());
        values.put("prescribed_rate_id", taskProduct.getPrescribedRate().getId());
        values.put("quantity_prescribed", taskProduct.getQuantityPrescribed());
        values.put("quantity_prescribed_units_id", taskProduct.getQuantityPrescribedUnitsId());

        return values;
    }

    @Override
    public void load(Cursor cur, TaskProduct taskProduct) {
        loadBase(cur, taskProduct);
        taskProduct.setTaskId(CursorUtils.getString(cur, "task_id"));
        taskProduct.setProductId(CursorUtils.getString(cur, "product_id"));
        taskProduct.setPrescribedRate(new Rate());
        taskProduct.getPrescribedRate().setId(CursorUtils.getString(cur, "prescribed_rate_id"));
        taskProduct.setQuantityPrescribed(CursorUtils.getDoubleObject(cur, "quantity_prescribed"));
        taskProduct.setQuantityPrescribedUnitsId(CursorUtils.getString(cur, "quantity_prescribed_units_id"));
    }

    @Override
    public ContentValues save(TaskMixture taskMixture) {
        ContentValues values = new ContentValues();

        saveBase(values, taskMixture);
        values.put("task_id", taskMixture.getTaskId());
        values.put("mixture_id", taskMixture.getMixtureId());
        values.put("prescribed_rate_id", taskMixture.getPrescribedRate().getId());
        values.put("quantity_prescribed", taskMixture.getQuantityPrescribed());
        values.put("quantity_prescribed_units_id", taskMixture.getQuantityPrescribedUnitsId());

        return values;
    }

    @Override
    public void load(Cursor cur, TaskMixture taskMixture) {
        loadBase(cur, taskMixture);
        taskMixture.setTaskId(CursorUtils.getString(cur, "task_id"));
        taskMixture.setMixtureId(CursorUtils.getString(cur, "mixture_id"));
        taskMixture.setPrescribedRate(new Rate());
        taskMixture.getPrescribedRate().setId(CursorUtils.getString(cur, "prescribed_rate_id"));
        taskMixture.setQuantityPrescribed(CursorUtils.getDoubleObject(cur, "quantity_prescribed"));
        taskMixture.setQuantityPrescribedUnitsId(CursorUtils.getString(cur, "quantity_prescribed_units_id"));
    }

    @Override
    public void load(Cursor cur, Seed seed) {
        loadBase(cur, seed);
        seed.setName(CursorUtils.getString(cur, "name"));
        seed.setCreateDate(CursorUtils.getString(cur, "create_date"));
        seed.setCropTypeId(CursorUtils.getString(cur, "crop_type_id"));
        seed.setPreferredName(CursorUtils.getString(cur, "preferred_name"));

        CropType cropType = new CropType();
        // The crop type id is taken from the value set a few lines above rather than read again,
        // so this line depends on setCropTypeId having run first.
        cropType.setId(seed.getCropTypeId());
        cropType.setName(CursorUtils.getString(cur, "crop_type_name"));
        seed.setCropType(cropType);

        // is_active uses the boxed getter here, as in Product and InputStorage, while most other
        // types read it as a primitive boolean.
        seed.setActive(CursorUtils.getBooleanObject(cur, "is_active"));

        seed.setDefaultApplicationRate(new Rate());
        seed.getDefaultApplicationRate().setId(CursorUtils.getString(cur, "default_application_rate_id"));

        seed.setMaturity(CursorUtils.getDoubleObject(cur, "maturity"));

        // The manufacturer is rebuilt as a Label holding only its id and name.
        seed.setManufacturer(new Label());
        seed.getManufacturer().setId(CursorUtils.getString(cur, "manufacturer_id"));
        seed.getManufacturer().setName(CursorUtils.getString(cur, "manufacturer_name"));

        seed.setBaseUnitId(CursorUtils.getString(cur, "base_unit_id"));
        seed.setDefaultPurchaseUnitId(CursorUtils.getString(cur, "default_purchase_unit_id"));
        seed.setDefaultInventoryUnitId(CursorUtils.getString(cur, "default_inventory_unit_id"));
        seed.setDefaultApplicationUnitId(CursorUtils.getString(cur, "default_application_unit_id"));
        seed.setConversionContextId(CursorUtils.getString(cur, "conversion_context_id"));

        // Any exception from reading or parsing unit_config is swallowed, leaving the seed's unit
        // config at its previous value. A null column gives a null config through Gson.
        try {
            seed.setUnitConfig(new Gson().fromJson(CursorUtils.getString(cur, "unit_config"),
                    new TypeToken<UnitConfig>() {
                    }.getType()));
        } catch (Exception e) {
        }
    }

    @Override
    public ContentValues save(Product product) {
        ContentValues values = new ContentValues();

        saveBase(values, product);
        values.put("name", product.getName());
        values.put("create_date", product.getCreateDate());
        values.put("preferred_name", product.getPreferredName());
        values.put("recommended_rate_id", product.getRecommendedRate().getId());
        values.put("category_id", product.getCategoryId());
        values.put("is_active", product.getActive());
        values.put("state_of_matter", product.getStateOfMatter());
        values.put("base_unit_id", product.getBaseUnitId());
        values.put("default_purchase_unit_id", product.getDefaultPurchaseUnitId());
        values.put("default_inventory_unit_id", product.getDefaultInventoryUnitId());
        values.put("default_application_unit_id", product.getDefaultApplicationUnitId());
        values.put("conversion_context_id", product.getConversionContextId());
        // A null unit config is written as the text null, which load reads back as null.
        values.put("unit_config", new Gson().toJson(product.getUnitConfig()));

        return values;
    }

    @Override
    public void load(Cursor cur, Product product) {
        loadBase(cur, product);
        product.setName(CursorUtils.getString(cur, "name"));
        product.setCreateDate(CursorUtils.getString(cur, "create_date"));
        product.setPreferredName(CursorUtils.getString(cur, "preferred_name"));

        product.setRecommendedRate(new Rate());
        product.getRecommendedRate().setId(CursorUtils.getString(cur, "recommended_rate_id"));


        product.setCategoryId(CursorUtils.getString(cur, "category_id"));
        product.setActive(CursorUtils.getBooleanObject(cur, "is_active"));
        product.setStateOfMatter(CursorUtils.getString(cur, "state_of_matter"));
        product.setBaseUnitId(CursorUtils.getString(cur, "base_unit_id"));
        product.setDefaultPurchaseUnitId(CursorUtils.getString(cur, "default_purchase_unit_id"));
        product.setDefaultInventoryUnitId(CursorUtils.getString(cur, "default_inventory_unit_id"));
        product.setDefaultApplicationUnitId(CursorUtils.getString(cur, "default_application_unit_id"));
        product.setConversionContextId(CursorUtils.getString(cur, "conversion_context_id"));

        // save(Product) puts no type value. The column check lets this overload read cursors whose
        // query does not include a type; in that case the product gets Type.Unknown instead of
        // whatever fromDBType would make of a missing value.
        if (cur.getColumnIndex("type") >= 0) {
            product.setType(Product.Type.fromDBType(CursorUtils.getString(cur, "type")));
        } else {
            product.setType(Product.Type.Unknown);
        }

        // As in the seed loader, a failed unit config parse is swallowed and the previous value is
        // kept.
        try {
            product.setUnitConfig(new Gson().fromJson(CursorUtils.getString(cur, "unit_config"),
                    new TypeToken<UnitConfig>() {
                    }.getType()));
        } catch (Exception e) {
        }
    }

    @Override
    public ContentValues save(Mixture mixture) {
        ContentValues values = new ContentValues();

        saveBase(values, mixture);
        values.put("name", mixture.getName());
        values.put("type", mixture.getType());
        values.put("create_date", mixture.getCreateDate());
        values.put("task_mixture_id", mixture.getTaskMixtureId());
        values.put("default_rate_id", mixture.getDefaultRate().getId());
        values.put("parent_mixture_id", mixture.getParentMixtureId());
        values.put("is_active", mixture.getActive());

        return values;
    }

    @Override
    public void load(Cursor cur, Mixture mixture) {
        loadBase(cur, mixture);
        mixture.setName(CursorUtils.getString(cur, "name"));
        mixture.setType(CursorUtils.getString(cur, "type"));
        mixture.setCreateDate(CursorUtils.getString(cur, "create_date"));

        mixture.setDefaultRate(new Rate());
        mixture.getDefaultRate().setId(CursorUtils.getString(cur, "default_rate_id"));

        // Only IllegalStateException is caught, unlike the catch-all blocks elsewhere. Any other
        // exception from the read reaches the caller, and on a caught failure the field keeps its
        // previous value.
        try {
            mixture.setTaskMixtureId(CursorUtils.getString(cur, "task_mixture_id"));
        } catch (IllegalStateException e) {
        }
        try {
            mixture.setParentMixtureId(CursorUtils.getString(cur, "parent_mixture_id"));
        } catch (IllegalStateException e) {
        }
        // is_active is read as a primitive boolean even though save puts getActive, so a null
        // stored flag comes back as whatever getBoolean returns for null.
        mixture.setActive(CursorUtils.getBoolean(cur, "is_active"));
    }

    @Override
    public ContentValues save(MixtureProduct mixtureProduct) {
        ContentValues values = new ContentValues();

        saveBase(values, mixtureProduct);
        values.put("is_carrier", mixtureProduct.getCarrier());
        values.put("mixture_id", mixtureProduct.getMixtureId());
        // The mixture_rate_ prefix keeps these columns apart from the Rate table's own numerator
        // and denominator names.
        values.put("mixture_rate_numerator", mixtureProduct.getRate().getNumerator());
        values.put("mixture_rate_numerator_unit_id", mixtureProduct.getRate().getNumeratorUnitId());
        values.put("mixture_rate_denominator", mixtureProduct.getRate().getDenominator());
        values.put("mixture_rate_denominator_unit_id", mixtureProduct.getRate().getDenominatorUnitId());
        values.put("product_id", mixtureProduct.getProductId());
        values.put("product_name", mixtureProduct.getProductName());
        values.put("create_date", mixtureProduct.getCreateDate());

        return values;
    }

    @Override
    public void load(Cursor cur, MixtureProduct mixtureProduct) {
        loadBase(cur, mixtureProduct);
        mixtureProduct.setCarrier(CursorUtils.getBoolean(cur, "is_carrier"));
        mixtureProduct.setMixtureId(CursorUtils.getString(cur, "mixture_id"));
        mixtureProduct.setProductId(CursorUtils.getString(cur, "product_id"));
        mixtureProduct.setProductName(CursorUtils.getString(cur, "product_name"));

        // The rate is attached before its fields are filled. Because setRate takes the reference,
        // later setters on getRate change the same object.
        mixtureProduct.setRate(new Rate());
        mixtureProduct.getRate().setNumerator(CursorUtils.getDoubleObject(cur, "mixture_rate_numerator"));
        mixtureProduct.getRate().setNumeratorUnitId(CursorUtils.getString(cur, "mixture_rate_numerator_unit_id"));
        mixtureProduct.getRate().setDenominator(CursorUtils.getDoubleObject(cur, "mixture_rate_denominator"));
        mixtureProduct.getRate().setDenominatorUnitId(CursorUtils.getString(cur, "mixture_rate_denominator_unit_id"));

        mixtureProduct.setCreateDate(CursorUtils.getString(cur, "create_date"));
    }

    @Override
    public ContentValues save(Rate rate) {
        ContentValues values = new ContentValues();

        saveBase(values, rate);
        values.put("numerator", rate.getNumerator());
        values.put("numerator_unit_id", rate.getNumeratorUnitId());
        values.put("denominator", rate.getDenominator());
        values.put("denominator_unit_id", rate.getDenominatorUnitId());

        return values;
    }

    @Override
    public void load(Cursor cur, Rate rate) {
        loadBase(cur, rate);
        rate.setNumerator(CursorUtils.getDoubleObject(cur, "numerator"));
        rate.setNumeratorUnitId(CursorUtils.getString(cur, "numerator_unit_id"));
        rate.setDenominator(CursorUtils.getDoubleObject(cur, "denominator"));
        rate.setDenominatorUnitId(CursorUtils.getString(cur, "denominator_unit_id"));
    }

    @Override
    public ContentValues save(WorkOrderStatus workOrderStatus) {
        ContentValues values = new ContentValues();
        saveBase(values, workOrderStatus);
        values.put("type", workOrderStatus.getType());
        values.put("type_id", workOrderStatus.getTypeId());
        values.put("status_date", workOrderStatus.getStatusDate());
        values.put("work_order_id", workOrderStatus.getWorkOrderId());

        // With no attribute, the key is left out. An insert then gets the column default, and an
        // update keeps the stored value instead of clearing it.
        if (workOrderStatus.getStatusAttribute() != null) {
            values.put("status_attribute", workOrderStatus.getStatusAttribute().toString());
        }

        // isTaskComplete is put as returned and read back through getBoolean.
        values.put("task_complete", workOrderStatus.isTaskComplete());

        return values;
    }


    @Override
    public void load(Cursor cur, WorkOrderStatus workOrderStatus) {
        loadBase(cur, workOrderStatus);
        workOrderStatus.setType(CursorUtils.getString(cur, "type"));
        workOrderStatus.setTypeId(CursorUtils.getString(cur, "type_id"));
        workOrderStatus.setStatusDate(CursorUtils.getString(cur, "status_date"));
        workOrderStatus.setWorkOrderId(CursorUtils.getString(cur, "work_order_id"));
        workOrderStatus.setStatusAttribute(new WorkOrderStatus.StatusAttribute(CursorUtils.getString(cur, "status_attribute")));
        workOrderStatus.setTaskComplete(CursorUtils.getBoolean(cur, "task_complete"));
    }

    @Override
    public void load(Cursor cur, WorkOrderStatusType status) {
        loadBase(cur, status);
        status.setName(CursorUtils.getString(cur, "name"));
    }

    @Override
    public void load(Cursor cur, CropPreference cropPreference) {
        loadBase(cur, cropPreference);
        cropPreference.setColor(CursorUtils.getString(cur, "color"));
        cropPreference.setAbbreviation(CursorUtils.getString(cur, "abbreviation"));
        cropPreference.setCropTypeId(CursorUtils.getString(cur, "crop_type_id"));
    }

    @Override
    public void load(Cursor cur, User user) {
        loadBase(cur, user);
        user.setFirstName(CursorUtils.getString(cur, "first_name"));
        user.setLastName(CursorUtils.getString(cur, "last_name"));
        user.setImageUrl(CursorUtils.getString(cur, "image_url"));
        user.setTimezone(CursorUtils.getString(cur, "timezone"));
        user.setUsername(CursorUtils.getString(cur, "username"));
        user.setCreateDate(CursorUtils.getString(cur, "create_date"));
        // The stored privilege columns have long names, while the setters use shorter ones, so the
        // column name and the setter do not match word for word.
        user.setCanViewOtherOperators(CursorUtils.getBoolean(cur, "priv_can_view_other_operators"));
        user.setCanViewTasksAndWorkOrders(CursorUtils.getBoolean(cur, "priv_can_view_available_tasks_and_create_work_orders"));
    }

    @Override
    public void load(Cursor cur, OrganizationUser organizationUser) {
        loadBase(cur, organizationUser);
        organizationUser.setContactPhone(CursorUtils.getString(cur, "contact_phone"));
        organizationUser.setRole(CursorUtils.getString(cur, "role"));

        // Only the user's id, names, image, timezone, username and privileges are rebuilt;
        // create_date is not among the user_ columns.
        User user = new User();
        user.setId(CursorUtils.getString(cur, "user_id"));
        user.setFirstName(CursorUtils.getString(cur, "user_first_name"));
        user.setLastName(CursorUtils.getString(cur, "user_last_name"));
        user.setImageUrl(CursorUtils.getString(cur, "user_image_url"));
        user.setTimezone(CursorUtils.getString(cur, "user_timezone"));
        user.setUsername(CursorUtils.getString(cur, "user_username"));
        user.setCanViewOtherOperators(CursorUtils.getBoolean(cur, "user_priv_can_view_other_operators"));
        user.setCanViewTasksAndWorkOrders(CursorUtils.getBoolean(cur, "user_priv_can_view_available_tasks_and_create_work_orders"));
        organizationUser.setUser(user);

        // open_workorder_count is read as it is in the row, so any counting happens in the query
        // that produced the cursor.
        organizationUser.setActive(CursorUtils.getBoolean(cur, "is_active"));
        organizationUser.setOpenWorkorderCount(CursorUtils.getInt(cur, "open_workorder_count"));
        organizationUser.setOrganizationId(CursorUtils.getString(cur, "organization_id"));

        // organization_id is read twice: once for the flat id and once for the nested
        // Organization, so both always agree after a load.
        Organization organization = new Organization();
        organization.setId(CursorUtils.getString(cur, "organization_id"));
        organization.setDisplayName(CursorUtils.getString(cur, "organization_display_name"));
        organization.setResource(CursorUtils.getString(cur, "organization_resource"));
        organizationUser.setOrganization(organization);
    }

    @Override
    public void load(Cursor cur, Tag tag) {
        loadBase(cur, tag);
        tag.setCreateDate(CursorUtils.getString(cur, "create_date"));
        tag.setName(CursorUtils.getString(cur, "name"));
        tag.setI18N(CursorUtils.getString(cur, "i18n"));
        tag.setParentTagId(CursorUtils.getString(cur, "parent_tag_id"));
        tag.setCanUse(CursorUtils.getBoolean(cur, "can_use"));
        tag.setDisplayName(CursorUtils.getString(cur, "display_name"));
        // display_name_json is turned into a Variant through the class's own string constructor,
        // separate from the plain display_name read just above.
        tag.setVariant(new Tag.Variant(CursorUtils.getString(cur, "display_name_json")));
        // Translation runs last because it works on the i18n key and names that the preceding
        // lines set; moving it earlier would translate empty fields.
        mTranslationLayer.translate(tag);
    }

    @Override
    public void load(Cursor cur, TemplateElementDefinition templateElementDefinition) {
        loadBase(cur, templateElementDefinition);
        templateElementDefinition.setKeyWord(CursorUtils.getString(cur, "key_word"));
        templateElementDefinition.setDefinitionType(CursorUtils.getString(cur, "definition_type"));
        templateElementDefinition.setMaximumAllowed(CursorUtils.getInt(cur, "maximum_allowed"));
        templateElementDefinition.setAllowRecordCreation(CursorUtils.getBoolean(cur, "allow_record_creation"));
        templateElementDefinition.setAllowUserAddition(CursorUtils.getBoolean(cur, "allow_user_addition"));
        templateElementDefinition.setDisplayGroupingPriority(CursorUtils.getDouble(cur, "display_grouping_priority"));
        templateElementDefinition.setShowInclude(CursorUtils.getBoolean(cur, "show_include"));
        templateElementDefinition.setI18N(CursorUtils.getString(cur, "i18n"));
        mTranslationLayer.translate(templateElementDefinition);
    }

    @Override
    public void load(Cursor cur, Equipment equipment) {
        loadBase(cur, equipment);
        equipment.setName(CursorUtils.getString(cur, "name"));
        equipment.setCreateDate(CursorUtils.getString(cur, "create_date"));
        equipment.setEquipmentAttribute(CursorUtils.getString(cur, "equipment_attribute"));
        equipment.setEquipmentManufacturerId(CursorUtils.getString(cur, "equipment_manufacturer_id"));
        equipment.setEquipmentPictureUrl(CursorUtils.getString(cur, "equipment_picture_url"));
        equipment.setEquipmentTypeId(CursorUtils.getString(cur, "equipment_type_id"));
        equipment.setActive(CursorUtils.getBoolean(cur, "is_active"));
        equipment.setModel(CursorUtils.getString(cur, "model"));
        equipment.setNotes(CursorUtils.getString(cur, "notes"));
        equipment.setOrganizationId(CursorUtils.getString(cur, "organization_id"));
        equipment.setParentEquipmentId(CursorUtils.getString(cur, "parent_equipment_id"));
        equipment.setSerialNumber(CursorUtils.getString(cur, "serial_number"));
        equipment.setYear(CursorUtils.getInt(cur, "year"));
        equipment.setNodeId(CursorUtils.getString(cur, "node_id"));
    }

    @Override
    public void load(Cursor cur, EquipmentType equipmentType) {
        loadBase(cur, equipmentType);
        equipmentType.setI18N(CursorUtils.getString(cur, "i18n"));
        equipmentType.setName(CursorUtils.getString(cur, "name"));
        mTranslationLayer.translate(equipmentType);
    }

    @Override
    public void load(Cursor cur, CropProduct cropProduct) {
        loadBase(cur, cropProduct);
        cropProduct.setCreateDate(CursorUtils.getString(cur, "create_date"));
        cropProduct.setCropTypeId(CursorUtils.getString(cur, "crop_type_id"));
        cropProduct.setHarvestProductId(CursorUtils.getString(cur, "harvest_product_id"));
        cropProduct.setMoistureBasedShrinkage(CursorUtils.getString(cur, "moisture_based_shrinkage"));
        cropProduct.setPricingDenominatorUnitId(CursorUtils.getString(cur, "pricing_denominator_unit_id"));
        cropProduct.setPricingNumeratorUnitId(CursorUtils.getString(cur, "pricing_numerator_unit_id"));
        cropProduct.setBaseUnitId(CursorUtils.getString(cur, "base_unit_id"));
        cropProduct.setTransferUnitId(CursorUtils.getString(cur, "transfer_unit_id"));
        cropProduct.setYieldUnitId(CursorUtils.getString(cur, "yield_unit_id"));
        cropProduct.setInventoryUnitId(CursorUtils.getString(cur, "inventory_unit_id"));
        cropProduct.setSalesUnitId(CursorUtils.getString(cur, "sales_unit_id"));
        cropProduct.setConversionContextId(CursorUtils.getString(cur, "conversion_context_id"));
        cropProduct.setHasMoistureCorrection(CursorUtils.getBoolean(cur, "has_moisture_correction"));
        cropProduct.setHasActiveShrinkage(CursorUtils.getBoolean(cur, "has_active_shrinkage"));
        cropProduct.setActive(CursorUtils.getBoolean(cur, "is_active"));
    }

    @Override
    public void load(Cursor cur, CropProductQualityMetric cropProductQualityMetric) {
        cropProductQualityMetric.setCropProductId(CursorUtils.getString(cur, "crop_product_id"));
        cropProductQualityMetric.setQualityMetricKey(CursorUtils.getString(cur, "quality_metric_key"));
    }

    @Override
    public void load(Cursor cur, QualityMetric qualityMetric) {
        qualityMetric.setQualityMetricKey(CursorUtils.getString(cur, "quality_metric_key"));
        qualityMetric.setQualityMetricUnit(CursorUtils.getString(cur, "quality_metric_unit"));
        qualityMetric.setI18N(CursorUtils.getString(cur, "i18n"));
        qualityMetric.setName(CursorUtils.getString(cur, "name"));
        qualityMetric.setVisualType(CursorUtils.getString(cur, "visual_type"));
        qualityMetric.setDefaultUnitId(CursorUtils.getString(cur, "default_value"));

        // Validation is flattened into validation_ columns. The bounds use the Object getter, so a
        // missing minimum or maximum stays null, while the include flags and required use
        // primitive booleans.
        QualityMetric.Validation validation = new QualityMetric.Validation();
        validation.setIncludeMaximum(CursorUtils.getBoolean(cur, "validation_include_maximum"));
        validation.setIncludeMinimum(CursorUtils.getBoolean(cur, "validation_include_minimum"));
        validation.setMaximum(CursorUtils.getDoubleObject(cur, "validation_maximum"));
        validation.setMinimum(CursorUtils.getDoubleObject(cur, "validation_minimum"));
        validation.setRequired(CursorUtils.getBoolean(cur, "validation_required"));
        validation.setType(CursorUtils.getString(cur, "validation_type"));
        validation.setUnitType(CursorUtils.getString(cur, "validation_unit_type"));
        qualityMetric.setValidation(validation);
        // Translation runs after the validation is attached, so it sees the fully built metric.
        mTranslationLayer.translate(qualityMetric);
    }

    @Override
    public void load(Cursor cur, CropShrinkage cropShrinkage) {
        loadBase(cur, cropShrinkage);
        cropShrinkage.setDefaultMoisture(CursorUtils.getDoubleObject(cur, "default_moisture"));
        cropShrinkage.setShrinkFactor(CursorUtils.getDoubleObject(cur, "shrink_factor"));
        cropShrinkage.setCreateDate(CursorUtils.getString(cur, "create_date"));
        cropShrinkage.setTargetMoisture(CursorUtils.getDoubleObject(cur, "target_moisture"));
        cropShrinkage.setHarvestProductId(CursorUtils.getString(cur, "harvest_product_id"));
        cropShrinkage.setCropTypeId(CursorUtils.getString(cur, "crop_type_id"));
        cropShrinkage.setCropProductId(CursorUtils.getString(cur, "crop_product_id"));
        cropShrinkage.setLocationId(CursorUtils.getString(cur, "location_id"));
        cropShrinkage.setStorageContainerId(CursorUtils.getString(cur, "storage_container_id"));
    }

    @Override
    public void load(Cursor cur, Contract contract) {
        loadBase(cur, contract);
        contract.setIdentifier(CursorUtils.getString(cur, "identifier"));
        contract.setBuyerName(CursorUtils.getString(cur, "buyer_name"));
        contract.setCropProductId(CursorUtils.getString(cur, "crop_product_id"));
        contract.setStatus(CursorUtils.getString(cur, "status"));
        contract.setDeliveryStartDate(CursorUtils.getString(cur, "delivery_start_date"));
        contract.setDeliveryEndDate(CursorUtils.getString(cur, "delivery_end_date"));
        contract.setProductionCycleId(CursorUtils.getString(cur, "production_cycle_id"));
    }

    @Override
    public void load(Cursor cur, StorageContainer storageContainer) {
        loadBase(cur, storageContainer);
        storageContainer.setName(CursorUtils.getString(cur, "name"));
        storageContainer.setLocationId(CursorUtils.getString(cur, "location_id"));
        storageContainer.setCropTypeId(CursorUtils.getString(cur, "crop_type_id"));
        storageContainer.setHarvestProductId(CursorUtils.getString(cur, "harvest_product_id"));
        storageContainer.setActive(CursorUtils.getBoolean(cur, "is_active"));
        storageContainer.setNodeId(CursorUtils.getString(cur, "node_id"));
        storageContainer.setStorageCapacity(CursorUtils.getInt(cur, "storage_capacity"));
        storageContainer.setStorageCapacityUnitsId(CursorUtils.getString(cur, "storage_capacity_units_id"));
        storageContainer.setHasCropShrinkage(CursorUtils.getBoolean(cur, "has_crop_shrinkage"));
    }

    @Override
    public void load(Cursor cur, Location location) {
        loadBase(cur, location);
        location.setName(CursorUtils.getString(cur, "name"));
        location.setActive(CursorUtils.getBoolean(cur, "is_active"));
        location.setLocationType(CursorUtils.getString(cur, "location_type"));
        location.setRadius(CursorUtils.getDouble(cur, "radius"));
        location.setRadiusUnitsId(CursorUtils.getString(cur, "radius_units_id"));
        location.setLatitude(CursorUtils.getDouble(cur, "latitude"));
        location.setLongitude(CursorUtils.getDouble(cur, "longitude"));
    }

    @Override
    public void load(Cursor cur, CropType cropType) {
        loadBase(cur, cropType);
        cropType.setDisplayName(CursorUtils.getString(cur, "display_name"));
        cropType.setI18N(CursorUtils.getString(cur, "i18n"));
        cropType.setMaturityUnits(CursorUtils.getString(cur, "maturity_units"));
        cropType.setName(CursorUtils.getString(cur, "name"));
        cropType.setParentCropTypeName(CursorUtils.getString(cur, "parent_crop_type_name"));
        cropType.setParentCropTypeId(CursorUtils.getString(cur, "parent_crop_type_id"));
        cropType.setTaxonomicRank(CursorUtils.getString(cur, "taxonomic_rank"));
        cropType.setDescription(CursorUtils.getString(cur, "description"));
        mTranslationLayer.translate(cropType);
    }

    @Override
    public void load(Cursor cur, ProductionCycle productionCycle) {
        loadBase(cur, productionCycle);
        productionCycle.setName(CursorUtils.getString(cur, "name"));
    }

    @Override
    public ContentValues save(TransferGroupSummary transferGroupSummary) {
        ContentValues values = new ContentValues();
        saveBase(values, transferGroupSummary);
        values.put("context", transferGroupSummary.getContext());
        values.put("operator_id", transferGroupSummary.getOperatorId());
        values.put("to_node_id", transferGroupSummary.getToNodeId());
        values.put("from_node_id", transferGroupSummary.getFromNodeId());
        values.put("crop_product_id", transferGroupSummary.getCropProductId());
        values.put("transfer_quantity", transferGroupSummary.getTransferQuantity());
        values.put("transfer_quantity_unit_id", transferGroupSummary.getTransferQuantityUnitId());
        values.put("account_quantity", transferGroupSummary.getAccountQuantity());
        values.put("account_quantity_unit_id", transferGroupSummary.getAccountQuantityUnitId());
        values.put("transfer_date", transferGroupSummary.getTransferDate());
        values.put("transfer_group_id", transferGroupSummary.getTransferGroupId());
        values.put("transfer_group_create_date", transferGroupSummary.getTransferGroupCreateDate());
        values.put("transfer_count", transferGroupSummary.getTransferCount());
        values.put("load_id", transferGroupSummary.getLoadId());

        return values;
    }

    @Override
    public void load(Cursor cur, TransferGroupSummary transferGroupSummary) {
        loadBase(cur, transferGroupSummary);
        transferGroupSummary.setContext(CursorUtils.getString(cur, "context"));
        transferGroupSummary.setOperatorId(CursorUtils.getString(cur, "operator_id"));
        transferGroupSummary.setToNodeId(CursorUtils.getString(cur, "to_node_id"));
        transferGroupSummary.setFromNodeId(CursorUtils.getString(cur, "from_node_id"));
        transferGroupSummary.setCropProductId(CursorUtils.getString(cur, "crop_product_id"));
        transferGroupSummary.setTransferQuantity(CursorUtils.getDouble(cur, "transfer_quantity"));
        transferGroupSummary.setTransferQuantityUnitId(CursorUtils.getString(cur, "transfer_quantity_unit_id"));
        transferGroupSummary.setAccountQuantity(CursorUtils.getDouble(cur, "account_quantity"));
        transferGroupSummary.setAccountQuantityUnitId(CursorUtils.getString(cur, "account_quantity_unit_id"));
        transferGroupSummary.setTransferDate(CursorUtils.getString(cur, "transfer_date"));
        transferGroupSummary.setTransferGroupId(CursorUtils.getString(cur, "transfer_group_id"));
        transferGroupSummary.setTransferGroupCreateDate(CursorUtils.getString(cur, "transfer_group_create_date"));
        transferGroupSummary.setTransferCount(CursorUtils.getInt(cur, "transfer_count"));
        transferGroupSummary.setLoadId(CursorUtils.getString(cur, "load_id"));
    }

    @Override
    public void load(Cursor cur, NearbyTask nearbyTask) {
        loadBase(cur, nearbyTask);
        nearbyTask.setDeactivited(CursorUtils.getStringArray(cur, "deactivated"));
    }

    @Override
    public void load(Cursor cur, NearbyTaskInfo nearbyTaskInfo) {
        loadBase(cur, nearbyTaskInfo);
        nearbyTaskInfo.setName(CursorUtils.getString(cur, "name"));
        nearbyTaskInfo.setBoundaryId(CursorUtils.getString(cur, "boundary_id"));
        nearbyTaskInfo.setStartDate(CursorUtils.getString(cur, "start_date"));
        nearbyTaskInfo.setPlannedStartDate(CursorUtils.getString(cur, "planned_start_date"));
        nearbyTaskInfo.setNodeId(CursorUtils.getString(cur, "node_id"));

        // boundary_id is read a second time so that the nested Boundary's id always matches the
        // task's boundary id.
        Boundary boundary = new Boundary();
        boundary.setId(CursorUtils.getString(cur, "boundary_id"));
        boundary.setName(CursorUtils.getString(cur, "boundary_name"));
        boundary.setNodeId(CursorUtils.getString(cur, "boundary_node_id"));
        nearbyTaskInfo.setBoundary(boundary);

        // The nested NearbyTask gets only an id and the deactivated list; its other Base fields
        // keep their defaults.
        NearbyTask nearbyTask = new NearbyTask();
        nearbyTask.setId(CursorUtils.getString(cur, "nearby_task_id"));
        // The deactivated column is parsed as a JSON list of strings. Any failure is swallowed and
        // leaves the list unset, while the rest of the object still loads.
        try {
            nearbyTask.setDeactivited(new Gson().fromJson(CursorUtils.getString(cur, "deactivated"), new TypeToken<List<String>>() {
            }.getType()));
        } catch (Exception e) {
        }
        nearbyTaskInfo.setNearbyTask(nearbyTask);
    }

    @Override
    public void load(Cursor cur, SpecialNode specialNode) {
        loadBase(cur, specialNode);
        specialNode.setBusinessObjectClass(CursorUtils.getString(cur, "business_object_class"));
        specialNode.setBusinessObjectId(CursorUtils.getString(cur, "business_object_id"));
        specialNode.setType(CursorUtils.getString(cur, "type"));
    }

    @Override
    public void load(Cursor cur, Unit unit) {
        loadBase(cur, unit);
        unit.setType(CursorUtils.getString(cur, "measurement_type"));
        unit.setSymbol(CursorUtils.getString(cur, "symbol"));
        unit.setName(CursorUtils.getString(cur, "name"));
        unit.setSystem(CursorUtils.getString(cur, "measurement_system"));
        unit.setI18N(CursorUtils.getString(cur, "i18n"));
        mTranslationLayer.translate(unit);
    }

    @Override
    public void load(Cursor cur, ConversionContext conversionContext) {
        loadBase(cur, conversionContext);
        conversionContext.setContext(CursorUtils.getString(cur, "context"));
    }

    @Override
    public void load(Cursor cur, ConversionContextUnit conversionContextUnit) {
        loadBase(cur, conversionContextUnit);
        conversionContextUnit.setConversionContextId(CursorUtils.getString(cur, "conversion_context_id"));
        conversionContextUnit.setUnitId(CursorUtils.getString(cur, "unit_id"));
    }

    @Override
    public void load(Cursor cur, UnitConversionRate unitConversionRate) {
        loadBase(cur, unitConversionRate);
        unitConversionRate.setNumerator(CursorUtils.getDoubleObject(cur, "numerator"));
        unitConversionRate.setNumeratorUnitId(CursorUtils.getString(cur, "numerator_unit_id"));
        unitConversionRate.setDenominator(CursorUtils.getDoubleObject(cur, "denominator"));
        unitConversionRate.setDenominatorUnitId(CursorUtils.getString(cur, "denominator_unit_id"));
        unitConversionRate.setConversionContextId(CursorUtils.getString(cur, "conversion_context_id"));
    }

    @Override
    public void load(Cursor cur, ProductCategory productCategory) {
        loadBase(cur, productCategory);
        productCategory.setI18N(CursorUtils.getString(cur, "i18n"));
        productCategory.setBaseCategory(CursorUtils.getString(cur, "base_category"));
        productCategory.setParentCategoryId(CursorUtils.getString(cur, "parent_category_id"));
        productCategory.setDisplayOrder(CursorUtils.getInt(cur, "display_order"));
        productCategory.setName(CursorUtils.getString(cur, "name"));
        mTranslationLayer.translate(productCategory);
    }

    @Override
    public void load(Cursor cur, InputStorage inputStorage) {
        loadBase(cur, inputStorage);
        inputStorage.setNodeId(CursorUtils.getString(cur, "node_id"));
        inputStorage.setName(CursorUtils.getString(cur, "name"));
        inputStorage.setLocationId(CursorUtils.getString(cur, "location_id"));
        inputStorage.setActive(CursorUtils.getBooleanObject(cur, "is_active"));
    }

    @Override
    public void load(Cursor cur, Plan plan) {
        loadBase(cur, plan);
        plan.setName(CursorUtils.getString(cur, "name"));
        plan.setBoundaryShapeId(CursorUtils.getString(cur, "boundary_shape_id"));
        plan.setCropTypeId(CursorUtils.getString(cur, "crop_type_id"));
        plan.setDistance(CursorUtils.getDouble(cur, "distance"));
        plan.setProductionCycleId(CursorUtils.getString(cur, "production_cycle_id"));
        // The boundary is stored as JSON. A null column string, or the text null that save writes
        // for a missing boundary, gives back null.
        plan.setBoundary(new Gson().fromJson(CursorUtils.getString(cur, "boundary"), Plan.Boundary.class));
    }

    @Override
    public ContentValues save(Plan plan) {
        ContentValues values = new ContentValues();

        saveBase(values, plan);
        values.put("name", plan.getName());
        values.put("boundary_shape_id", plan.getBoundaryShapeId());
        values.put("crop_type_id", plan.getCropTypeId());
        values.put("distance", plan.getDistance());
        values.put("production_cycle_id", plan.getProductionCycleId());
        values.put("boundary", new Gson().toJson(plan.getBoundary()));

        return values;
    }

    @Override
    public void load(Cursor cur, TaskAllocation taskAllocation) {
        loadBase(cur, taskAllocation);
        taskAllocation.setTaskId(CursorUtils.getString(cur, "task_id"));
        taskAllocation.setFinancialAccountId(CursorUtils.getString(cur, "financial_account_id"));
        taskAllocation.setOrganizationId(CursorUtils.getString(cur, "organization_id"));
        taskAllocation.setProductionCycleId(CursorUtils.getString(cur, "production_cycle_id"));
        // Parse errors are not caught here, so malformed allocation_rate text ends the load with a
        // JsonSyntaxException.
        taskAllocation.setAllocationRate(new Gson().fromJson(CursorUtils.getString(cur, "allocation_rate"), Rate.class));
    }

    @Override
    public ContentValues save(TaskAllocation taskAllocation) {
        ContentValues values = new ContentValues();

        saveBase(values, taskAllocation);
        values.put("task_id", taskAllocation.getTaskId());
        values.put("financial_account_id", taskAllocation.getFinancialAccountId());
        values.put("organization_id", taskAllocation.getOrganizationId());
        values.put("production_cycle_id", taskAllocation.getProductionCycleId());
        values.put("allocation_rate", new Gson().toJson(taskAllocation.getAllocationRate()));

        return values;
    }

    @Override
    public ContentValues save(Team team) {
        ContentValues values = new ContentValues();

        saveBase(values, team);
        values.put("task_id", team.getTaskId());

        return values;
    }

    @Override
    public void load(Cursor cur, Team team) {
        loadBase(cur, team);
        team.setTaskId(CursorUtils.getString(cur, "task_id"));
    }

    @Override
    public ContentValues save(TeamMember teamMember) {
        ContentValues values = new ContentValues();

        saveBase(values, teamMember);
        values.put("team_id", teamMember.getTeamId());
        values.put("organization_user_id", teamMember.getOrganizationUserId());

        return values;
    }

    @Override
    public void load(Cursor cur, TeamMember teamMember) {
        loadBase(cur, teamMember);
        teamMember.setTeamId(CursorUtils.getString(cur, "team_id"));
        teamMember.setOrganizationUserId(CursorUtils.getString(cur, "organization_user_id"));
    }

    @Override
    public void load(Cursor cur, TaskFilter taskFilter) {
        taskFilter.setSearchKey(CursorUtils.getString(cur, "filter_search_key"));
        taskFilter.setSearchValue(CursorUtils.getString(cur, "filter_search_value"));
        taskFilter.setSearchSubvalue(CursorUtils.getString(cur, "filter_search_subvalue"));
        taskFilter.setSearchDate(CursorUtils.getString(cur, "search_date"));
        // The stored integer is used as an index into values(), so it only maps back correctly
        // while the enum's constant order is unchanged. For example, 2 selects the third constant,
        // and a number at or beyond the constant count throws ArrayIndexOutOfBoundsException.
        taskFilter.setType(TaskFilter.Type.values()[CursorUtils.getInt(cur, "filter_type")]);
    }

    @Override
    public ContentValues save(TaskFilter taskFilter) {
        ContentValues values = new ContentValues();

        values.put("filter_search_key", taskFilter.getSearchKey());
        values.put("filter_search_value", taskFilter.getSearchValue());
        values.put("filter_search_subvalue", taskFilter.getSearchSubvalue());
        values.put("search_date", taskFilter.getSearchDate());
        // The type is stored by position, not by name. Adding a constant at the end keeps old rows
        // valid, while inserting or reordering constants shifts the meaning of every stored row.
        values.put("filter_type", taskFilter.getType().ordinal());

        return values;
    }

    @Override
    public void load(Cursor cur, TaskDefinition taskDefinition) {
        loadBase(cur, taskDefinition);
        taskDefinition.setTaskAttributes(new Gson().fromJson(CursorUtils.getString(cur, "task_attributes"), TaskDefinition.TaskAttributes.class));
        // The key comes from i18n_key here and in FinancialAccount, whereas the other translated
        // types read a column named i18n.
        taskDefinition.setI18N(CursorUtils.getString(cur, "i18n_key"));
        taskDefinition.setTaskObject(new Gson().fromJson(CursorUtils.getString(cur, "task_objects"), TaskDefinition.TaskObject.class));
        taskDefinition.setDisplayOrder(CursorUtils.getInt(cur, "display_order"));
        taskDefinition.setName(CursorUtils.getString(cur, "name"));
        mTranslationLayer.translate(taskDefinition);
    }

    @Override
    public void load(Cursor cur, FinancialAccount financialAccount) {
        loadBase(cur, financialAccount);
        financialAccount.setI18N(CursorUtils.getString(cur, "i18n_key"));
        financialAccount.setActive(CursorUtils.getBoolean(cur, "is_active"));
        financialAccount.setName(CursorUtils.getString(cur, "name"));
        financialAccount.setCategoryId(CursorUtils.getString(cur, "category_id"));
        financialAccount.setListPosition(CursorUtils.getInt(cur, "list_position"));
        financialAccount.setTypeId(CursorUtils.getString(cur, "type_id"));
        mTranslationLayer.translate(financialAccount);
    }

    @Override
    public void load(Cursor cur, Organization organization) {
        loadBase(cur, organization);
        organization.setName(CursorUtils.getString(cur, "name"));
        organization.setDefaultAreaUnitsId(CursorUtils.getString(cur, "default_area_units_id"));
        organization.setDefaultDistanceUnitId(CursorUtils.getString(cur, "default_distance_unit_id"));
        organization.setContactEmail(CursorUtils.getString(cur, "contact_email"));
        organization.setContactPhone(CursorUtils.getString(cur, "contact_phone"));
        organization.setMeasurementSystems(new Gson().fromJson(CursorUtils.getString(cur, "measurement_systems"), new TypeToken<List<String>>() {
        }.getType()));
        organization.setType(CursorUtils.getString(cur, "type"));
        organization.setHomepage(CursorUtils.getString(cur, "homepage"));
        organization.setAddress(CursorUtils.getString(cur, "address"));
        organization.setAddress2(CursorUtils.getString(cur, "address_2"));
        organization.setCountry(CursorUtils.getString(cur, "country"));
        organization.setCity(CursorUtils.getString(cur, "city"));
        organization.setProvince(CursorUtils.getString(cur, "province"));
        organization.setPostalCode(CursorUtils.getString(cur, "postal_code"));
    }

    @Override
    public void load(Cursor cur, FieldGroupType fieldGroupType) {
        loadBase(cur, fieldGroupType);
        fieldGroupType.setName(CursorUtils.getString(cur, "name"));
    }

    @Override
    public void load(Cursor cur, FieldGroup fieldGroup) {
        loadBase(cur, fieldGroup);
        fieldGroup.setName(CursorUtils.getString(cur, "name"));
        fieldGroup.setFieldGroupTypeId(CursorUtils.getString(cur, "field_group_type_id"));
        fieldGroup.setFieldMembersCount(CursorUtils.getInt(cur, "field_members_count"));
        fieldGroup.setBoundaryMembersCount(CursorUtils.getInt(cur, "boundary_members_count"));
    }

    @Override
    public ContentValues save(SyncError syncError) {
        ContentValues values = new ContentValues();

        saveBase(values, syncError);

        values.put("entity_name", syncError.getEntityName());
        values.put("url", syncError.getUrl());
        values.put("json_body", syncError.getJsonBody());
        values.put("signal_level", syncError.getSignalLevel());
        // The time is kept as epoch milliseconds in a long column, separate from the Base string
        // dates, and load reads it back with getLong.
        values.put("date_epoch_millis", syncError.getDateEpochMillis());
        values.put("error_msg", syncError.getErrorMsg());
        values.put("count", syncError.getCount());

        return values;
    }

    @Override
    public void load(Cursor cur, SyncError syncError) {
        loadBase(cur, syncError);

        syncError.setEntityName(CursorUtils.getString(cur, "entity_name"));
        syncError.setUrl(CursorUtils.getString(cur, "url"));
        syncError.setJsonBody(CursorUtils.getString(cur, "json_body"));
        syncError.setSignalLevel(CursorUtils.getInt(cur, "signal_level"));
        syncError.setDateEpochMillis(CursorUtils.getLong(cur, "date_epoch_millis"));
        syncError.setErrorMsg(CursorUtils.getString(cur, "error_msg"));
        syncError.setCount(CursorUtils.getInt(cur, "count"));
    }
}
