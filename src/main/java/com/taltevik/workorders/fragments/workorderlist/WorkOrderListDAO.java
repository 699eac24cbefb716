/*
 * Loads one user's work orders and their related records through a DependencyLoaderManager and
 * publishes them as LiveData grouped by status. refresh() builds a scheme whose first loaders
 * fetch the work orders and the organization user. Loaders for tasks, equipment, equipment types,
 * boundary shapes, boundaries and crop preferences are listed under their parents. dataLoaded
 * attaches each batch to the work orders already grouped in mWorkOrderList, the shared working
 * map, and the scheme's barrier posts that map once loading finishes. LiveData.setValue must run
 * on the main thread.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevik.workorders.R;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.records.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class WorkOrderListDAO implements DependencyLoaderManager.OnDataLoadedListener {

    private DependencyLoaderManager mDependencyLoaderManager;

    private MutableLiveData<OrganizationUser> mUser;
    private MutableLiveData<HashMap<WorkOrderStatusType, List<WorkOrder>>> mWorkOrders;
    /**
     * The same map object is cleared and refilled on every load and is the object posted to
     * mWorkOrders, rather than being replaced.
     */
    private HashMap<WorkOrderStatusType, List<WorkOrder>> mWorkOrderList = new HashMap<>();

    /**
     * Id of the user whose scheme was last started; a refresh for the same id is skipped unless
     * forced.
     */
    private String mSchemeUserId;

    @Inject
    Context mContext;

    @Inject
    WorkOrderListDAO(DependencyLoaderManager.Store store) {
        mDependencyLoaderManager = store.getFragmentDLM();
        mUser = new MutableLiveData<>();
        mWorkOrders = new MutableLiveData<>();
    }

    /**
     * Example: after a load for "u1", refresh("u1", false) returns at once and refresh("u1", true)
     * reloads. refresh(null, any) posts an empty map, while refresh("", any) returns without
     * posting anything.
     */
    public void refresh(String orgUserId, boolean force) {
        if (TextUtils.isEmpty(orgUserId) || (!force && TextUtils.equals(mSchemeUserId, orgUserId))) {
            if (orgUserId == null) mWorkOrders.setValue(new HashMap<>());
            return;
        }

        // Set before loading starts, so a second unforced call for the same user during a load is
        // also skipped.
        mSchemeUserId = orgUserId;
        DependencyLoaderManager.Scheme scheme = scheme(orgUserId);
        // mWorkOrders changes only here and on a null id, so observers get the map only after
        // every loader in the scheme has finished.
        scheme.barrier().setOnLoadersFinishedListener(() -> mWorkOrders.setValue(mWorkOrderList));
        mDependencyLoaderManager.load(scheme, this);
    }

    public LiveData<HashMap<WorkOrderStatusType, List<WorkOrder>>> getWorkOrders() {
        return mWorkOrders;
    }

    public LiveData<OrganizationUser> getUser() {
        return mUser;
    }

    /**
     * Builds the load tree, keyed by loader string resource ids that dataLoaded switches on. Work
     * orders and the organization user are first loaders, both given the user id. Tasks and
     * equipment sit under work orders, equipment types under equipment, and boundary shapes,
     * boundaries and crop preferences under tasks.
     */
    private static DependencyLoaderManager.Scheme scheme(String orgUserId) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = true;

        Bundle workOrderBundle = new Bundle();
        workOrderBundle.putString("organization_user_id", orgUserId);
        scheme.firstLoaders.add(new Pair<>(R.string.work_orders_loader, workOrderBundle));

        Bundle userBundle = new Bundle();
        userBundle.putString("id", orgUserId);
        scheme.firstLoaders.add(new Pair<>(R.string.organization_user_loader, userBundle));

        List<Integer> workOrderLoaders = new ArrayList<>();
        workOrderLoaders.add(R.string.tasks_loader);
        workOrderLoaders.add(R.string.equipment_loader);
        scheme.loadOrder.put(R.string.work_orders_loader, workOrderLoaders);

        List<Integer> equipmentLoaders = new ArrayList<>();
        equipmentLoaders.add(R.string.equipment_types_loader);
        scheme.loadOrder.put(R.string.equipment_loader, equipmentLoaders);

        List<Integer> taskLoaders = new ArrayList<>();
        taskLoaders.add(R.string.boundary_shapes_loader);
        taskLoaders.add(R.string.boundaries_loader);
        taskLoaders.add(R.string.crop_preferences_loader);
        scheme.loadOrder.put(R.string.tasks_loader, taskLoaders);

        return scheme;
    }

    @Override
    public void recordsLoaded(int resId, List<Record> items) {
        // not needed in this implementation
    }

    @Override
    public void dataLoaded(int resId, DBManageable item) {
        // Only the organization user id is handled for single items; any other id is ignored.
        if (resId == R.string.organization_user_loader) {
            mUser.setValue((OrganizationUser) item);
        }
    }

    @Override
    public void dataLoaded(int resourceId, List<DBManageable> items) {
        switch (resourceId) {
            // Rebuilds the grouping from scratch. Work orders that are null or lack an id or name
            // are dropped, and the rest are put into buckets by the status type derived from their
            // current status. A status that maps to null puts nothing in the map, so get(null)
            // returns null and that order is dropped too. Example: two orders with the same status
            // end up in one list, in load order.
            case R.string.work_orders_loader: {
                mWorkOrderList.clear();
                for (DBManageable manageable : items) {
                    WorkOrder workOrder = (WorkOrder) manageable;
                    if (workOrder == null || TextUtils.isEmpty(workOrder.getId())
                            || TextUtils.isEmpty(workOrder.getName())) {
                        continue;
                    }
                    WorkOrderStatusType statusType = StatusType.Value(workOrder.getCurrentStatus())
                            .getWorkOrderStatusType();
                    if (statusType != null && !mWorkOrderList.containsKey(statusType))
                        mWorkOrderList.put(statusType, new ArrayList<>());
                    if (mWorkOrderList.get(statusType) != null) mWorkOrderList.get(statusType).add(workOrder);
                }
                break;
            }

            // Each work order gets the task whose id equals its task id. Before the swap, update()
            // carries details from the old task onto the new one, so what was already attached
            // survives the replacement. If two tasks share an id, the last one wins.
            case R.string.tasks_loader: {
                if (!items.isEmpty()) {
                    for (Map.Entry<WorkOrderStatusType, List<WorkOrder>> set : mWorkOrderList.entrySet()) {
                        for (WorkOrder workOrder : set.getValue()) {
                            for (DBManageable manageable : items) {
                                Task t = ((Task) manageable);
                                if (t != null && TextUtils.equals(t.getId(), workOrder.getTaskId())) {
                                    update(workOrder.getTask(), t);
                                    workOrder.setTask(t);
                                }
                            }
                        }
                    }
                }
                break;
            }

            // Matched through the crop type of the work order's current task; orders without a
            // task or crop type are left alone.
            case R.string.crop_preferences_loader: {
                for (Map.Entry<WorkOrderStatusType, List<WorkOrder>> set : mWorkOrderList.entrySet()) {
                    for (WorkOrder workOrder : set.getValue()) {
                        for (DBManageable manageable : items) {
                            CropPreference pref = ((CropPreference) manageable);
                            if (pref != null && workOrder.getTask() != null &&
                                    workOrder.getTask().getCropType() != null &&
                                    TextUtils.equals(workOrder.getTask().getCropType().getId(),
                                            pref.getCropTypeId())) {
                                workOrder.getTask().getCropType().setCropPreference(pref);
                            }
                        }
                    }
                }
                break;
            }

            // Attaches the equipment whose id equals the work order's planned equipment id.
            case R.string.equipment_loader: {
                if (!items.isEmpty()) {
                    for (Map.Entry<WorkOrderStatusType, List<WorkOrder>> set : mWorkOrderList.entrySet()) {
                        for (WorkOrder workOrder : set.getValue()) {
                            for (DBManageable manageable : items) {
                                Equipment e = ((Equipment) manageable);
                                if (TextUtils.equals(workOrder.getPlannedEquipmentId(), e.getId())) {
                                    workOrder.setEquipment(e);
                                }
                            }
                        }
                    }
                }
                break;
            }

            // Only reaches work orders that already hold equipment, which the scheme arranges by
            // listing equipment types under the equipment loader.
            case R.string.equipment_types_loader: {
                if (!items.isEmpty()) {
                    for (Map.Entry<WorkOrderStatusType, List<WorkOrder>> set : mWorkOrderList.entrySet()) {
                        for (WorkOrder workOrder : set.getValue()) {
                            for (DBManageable manageable : items) {
                                EquipmentType e = ((EquipmentType) manageable);
                                if (workOrder.getEquipment() != null
                                        && TextUtils.equals(workOrder.getEquipment().getEquipmentTypeId(), e.getId())) {
                                    workOrder.getEquipment().setEquipmentType(e);
                                }
                            }
                        }
                    }
                }
                break;
            }

            // Attaches to the task currently on the work order. Because this loader is listed
            // under tasks, the task is normally the one the tasks loader just set.
            case R.string.boundary_shapes_loader: {
                if (!items.isEmpty()) {
                    for (Map.Entry<WorkOrderStatusType, List<WorkOrder>> set : mWorkOrderList.entrySet()) {
                        for (WorkOrder workOrder : set.getValue()) {
                            for (DBManageable manageable : items) {
                                BoundaryShape shape = ((BoundaryShape) manageable);
                                if (shape != null && workOrder.getTask() != null
                                        && TextUtils.equals(shape.getId(), workOrder.getTask().getBoundaryShapeId())) {
                                    workOrder.getTask().setBoundaryShape(shape);
                                }
                            }
                        }
                    }
                }
                break;
            }

            // Like boundary shapes, this attaches to the current task, matched by its boundary id.
            case R.string.boundaries_loader: {
                if (!items.isEmpty()) {
                    for (Map.Entry<WorkOrderStatusType, List<WorkOrder>> set : mWorkOrderList.entrySet()) {
                        for (WorkOrder workOrder : set.getValue()) {
                            for (DBManageable manageable : items) {
                                Boundary boundary = ((Boundary) manageable);
                                if (boundary != null && workOrder.getTask() != null
                                        && TextUtils.equals(workOrder.getTask().getBoundaryId(), boundary.getId())) {
                                    workOrder.getTask().setBoundary(boundary);
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Copies details from the task being replaced (from) to its replacement (to), and only where
     * to has none. The crop preference is copied only when both tasks have a crop type. The
     * boundary is copied together with its distance, and the boundary shape separately. If either
     * task is null, nothing happens.
     */
    private void update(Task from, Task to) {
        if (from != null && to != null) {
            if (from.getCropType() != null && to.getCropType() != null) {
                if (to.getCropType().getCropPreference() == null) {
                    to.getCropType().setCropPreference(from.getCropType().getCropPreference());
                }
            }
            if (to.getBoundary() == null) {
                to.setBoundary(from.getBoundary());
                to.setDistanceToBoundary(from.getDistanceToBoundary());
            }
            if (to.getBoundaryShape() == null) {
                to.setBoundaryShape(from.getBoundaryShape());
            }
        }
    }

}
