/*
 * Reads work orders joined with their boundary data from the content provider, limited by a
 * selection built from the signed-in user's organization_user_id and timezone preferences. fromId
 * and fromUri fetch one order by id, inProgress fetches the first in-progress order, and
 * forBoundaryShape lists non-complete orders on one boundary shape. forBoundaryShape drops orders
 * whose equipment rules out completion and, unless told to skip status checks, orders whose status
 * changed within the last hour, then sorts the rest by most recent status change. Every query
 * returns null or an empty list when either preference is missing.
 */
package com.taltevik.workorders.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.HarvestRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordFactory;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkOrderOnBoundary {

    /**
     * fromCursor reads these columns back by their unqualified names, such as name and
     * current_status, so a column added here must also be read there.
     */
    private static final String[] PROJECTION = StringUtils.projection(
            "id",
            "work_orders.name",
            "work_orders.work_order_type",
            "work_orders.current_status",
            "boundary_id",
            "boundaries_name",
            "boundary_shapes_id",
            "work_orders.type"
    );

    public String id;
    public String name;
    public String type;
    public String status;
    public String boundaryShapeId;
    public String boundaryName;
    public String taskType;

    /**
     * Builds a URI ending in the id, so fromUri(getUri()) takes that last segment and looks the
     * same order up again through fromId.
     */
    public Uri getUri() {
        return GranularDatabase.WorkOrder.CONTENT_URI.buildUpon().appendPath("id").appendPath(id).build();
    }

    /**
     * Decides from a test record built for this order: true when the type is empty, the first
     * record is not a harvest, or its equipment or equipment type is unknown; false when no record
     * is built or the equipment type is named Truck.
     */
    public boolean hasValidEquipment(Context context) {
        WorkOrder workOrder = new WorkOrder();
        workOrder.setId(this.id);
        workOrder.setWorkOrderType(this.type);
        // If we can't find the type, assume it has a valid equipment
        if (TextUtils.isEmpty(type)) {
            return true;
        }

        // By default a harvest workorder should be able to be completed
        boolean result = true;

        // Make a test record to determine if we can complete it.
        List<Record> records = RecordFactory.Build(context, workOrder);
        // Without any record there is nothing to complete
        if (records.isEmpty()) {
            return false;
        }

        // Only the first record built by the factory is checked.
        Record record = records.get(0);
        // A harvest with a truck as equipment cannot be completed.
        if (record instanceof HarvestRecord) {
            Equipment equipment = ((HarvestRecord) record).getEquipment();
            // Cannot do an equipment check when equipment is not available
            if (equipment == null || TextUtils.isEmpty(equipment.getEquipmentTypeId())) {
                return true;
            }
            // Get the equipment type name by its id.
            Cursor cursor = (new ContentLoader(context)).getEntity(GranularDatabase.EquipmentType.CONTENT_URI, equipment.getEquipmentTypeId());
            // When the equipment type row is missing, result stays true.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String equipType = CursorUtils.getString(cursor, "name");
                    // A null type name does not equal Truck, so it also counts as valid.
                    result = !TextUtils.equals("Truck", equipType);
                }

                cursor.close();
            }
        }

        return result;
    }

    /**
     * Both preferences are required; a null return makes every caller produce null or an empty
     * list.
     */
    private static SelectionQueryBuilder getCurrentWorkOrderSelectionBuilder(Context context) {
        final String organizationUserId = AccountUtils.getPreference(context, "organization_user_id");
        final String timeZone = AccountUtils.getPreference(context, "timezone");
        if (organizationUserId != null && timeZone != null) {
            return new ContentLoader(context).getWorkOrderSelectionBuilder(organizationUserId, timeZone);
        }

        return null;
    }


    private static WorkOrderOnBoundary fromCursor(Cursor cursor) {
        WorkOrderOnBoundary workOrder = new WorkOrderOnBoundary();

        workOrder.id = CursorUtils.getString(cursor, "id");
        workOrder.name = CursorUtils.getString(cursor, "name");
        workOrder.type = CursorUtils.getString(cursor, "work_order_type");
        workOrder.status = CursorUtils.getString(cursor, "current_status");
        workOrder.boundaryShapeId = CursorUtils.getString(cursor, "boundary_shapes_id");
        workOrder.boundaryName = CursorUtils.getString(cursor, "boundaries_name");
        workOrder.taskType = CursorUtils.getString(cursor, "type");

        return workOrder;
    }

    public static WorkOrderOnBoundary fromUri(Context context, Uri uri) {
        String lastSegment = uri.getLastPathSegment();
        return fromId(context, lastSegment);
    }

    public static WorkOrderOnBoundary fromId(Context context, String id) {
        final SelectionQueryBuilder queryBuilder = getCurrentWorkOrderSelectionBuilder(context);

        if (queryBuilder != null) {
            final Uri uri = GranularDatabase.WorkOrder.CONTENT_URI.buildUpon()
                    .appendPath("task_id")
                    .appendPath("boundary_id").build();


            // Adds the id condition with AND to the user's selection. The ordering decides which
            // row is returned when the join yields several: the comparison
            // current_status='Complete' is 0 for unfinished orders, so they sort first, then
            // earliest planned start, highest priority, name and id.
            final SelectionQueryBuilder andForId = queryBuilder.and().expr("work_orders.id", " = ", id);

            Cursor cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION,
                    andForId.getSelection(),
                    andForId.getArgsArray(),
                    "work_orders.current_status='Complete' ASC, Datetime(planned_start_datetime) ASC,Datetime(task_planned_start_date) ASC,work_orders.priority DESC,work_orders.name ASC,work_orders.id ASC"
            );

            if (cursor != null) {
                WorkOrderOnBoundary workOrder = null;

                // Only the first row is used; no rows gives null.
                if (cursor.moveToFirst()) {
                    workOrder = fromCursor(cursor);
                }

                cursor.close();

                return workOrder;
            }
        }

        return null;
    }

    public static WorkOrderOnBoundary inProgress(Context context) {
        final SelectionQueryBuilder queryBuilder = getCurrentWorkOrderSelectionBuilder(context);

        if (queryBuilder != null) {
            final Uri uri = GranularDatabase.WorkOrder.CONTENT_URI.buildUpon()
                    .appendPath("task_id")
                    .appendPath("boundary_id").build();


            // Same ordering as fromId, so the first in-progress order by planned start and
            // priority wins when several are in progress.
            final SelectionQueryBuilder andForId = queryBuilder.and().expr("work_orders.current_status", " = ", StatusType.IN_PROGRESS.toString());

            Cursor cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION,
                    andForId.getSelection(),
                    andForId.getArgsArray(),
                    "work_orders.current_status='Complete' ASC, Datetime(planned_start_datetime) ASC,Datetime(task_planned_start_date) ASC,work_orders.priority DESC,work_orders.name ASC,work_orders.id ASC"
            );

            if (cursor != null) {
                WorkOrderOnBoundary workOrder = null;

                if (cursor.moveToFirst()) {
                    workOrder = fromCursor(cursor);
                }

                cursor.close();

                return workOrder;
            }
        }

        return null;
    }

    /**
     * MAX(status_date) collapses the matching rows into one, so the sort order has no effect. With
     * no status rows MAX is null and the method returns 0, which the one-hour filter in
     * forBoundaryShape treats as a change long ago.
     */
    private static long getLastStatusChangeTimestamp(final Context context, final WorkOrderOnBoundary workOrder) {

        final SelectionQueryBuilder queryBuilder = SelectionQueryBuilder.build().expr("work_order_id", " = ", workOrder.id);

        Cursor cursor = context.getContentResolver().query(
                GranularDatabase.WorkOrderStatus.CONTENT_URI,
                new String[]{"MAX(status_date)"},
                queryBuilder.getSelection(),
                queryBuilder.getArgsArray(),
                "Datetime(status_date) DESC");

        long lastUpdate = 0;

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                String statusDate = cursor.getString(0);

                if (statusDate != null) {
                    lastUpdate = DateTimeUtils.GetMillis(statusDate);
                }

            }

            cursor.close();
        }

        return lastUpdate;
    }

    public static List<WorkOrderOnBoundary> forBoundaryShape(final Context context, final String shapeId, final boolean skipStatusChecks) {
        final List<WorkOrderOnBoundary> results = new ArrayList<>();

        final SelectionQueryBuilder queryBuilder = getCurrentWorkOrderSelectionBuilder(context);
        if (queryBuilder != null) {
            final Uri uri = GranularDatabase.WorkOrder.CONTENT_URI.buildUpon()
                    .appendPath("task_id")
                    .appendPath("boundary_id").build();

            // Both conditions are appended to the builder in place and joined with AND.
            queryBuilder.and().expr("boundary_shapes.id", " = ", shapeId);
            queryBuilder.and().expr("work_orders.current_status", " != ", StatusType.COMPLETE.toString());

            Cursor cursor = context.getContentResolver().query(
                    uri,
                    PROJECTION,
                    queryBuilder.getSelection(),
                    queryBuilder.getArgsArray(),
                    null
            );

            if (cursor != null) {
                // Work orders whose status changed within the last hour are skipped,
                // unless status checks are skipped
                final long oneHour = 1000 * 60 * 60;


                while (cursor.moveToNext()) {
                    final WorkOrderOnBoundary workOrder = fromCursor(cursor);

                    // Filter by valid equipments
                    if (!workOrder.hasValidEquipment(context)) {
                        continue;
                    }

                    long lastStatusCheck = getLastStatusChangeTimestamp(context, workOrder);

                    // Example: a status changed 30 minutes ago gives 1,800,000, which is not more
                    // than 3,600,000, so the order is left out unless skipStatusChecks is set; an
                    // order with no status history (0) always passes.
                    if (skipStatusChecks || System.currentTimeMillis() - lastStatusCheck > oneHour) {
                        results.add(workOrder);
                    }
                }

                cursor.close();
            }
        }

        // Newest status change first, because rhs is compared to lhs; orders with no history (0)
        // go last. Each comparison runs two provider queries.
        Collections.sort(results, new Comparator<WorkOrderOnBoundary>() {
            @Override
            public int compare(WorkOrderOnBoundary lhs, WorkOrderOnBoundary rhs) {

                final long lastSecond = getLastStatusChangeTimestamp(context, rhs);
                final long firstSecond = getLastStatusChangeTimestamp(context, lhs);

                return Long.valueOf(lastSecond).compareTo(firstSecond);
            }
        });

        return results;
    }

}
