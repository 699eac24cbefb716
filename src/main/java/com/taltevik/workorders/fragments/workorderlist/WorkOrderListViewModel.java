/*
 * Turns work orders grouped by status into one flat list for the list screen and keeps it current.
 * Work orders arrive from the DAO as a map from status to list. processWorkOrders walks the
 * statuses in the display order from resources, sorts each non-empty group and joins the groups. A
 * MediatorLiveData merges this with the device's coarse location: a new map rebuilds the list,
 * while a new location only recomputes each task's distance on the current list. A receiver
 * registered in the constructor reloads from the DAO on date, time or time zone changes and is
 * removed in onCleared.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevik.workorders.R;
import com.taltevik.workorders.helpers.LocationUsecase;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.model.wo_list.WorkOrderListHeader;
import com.taltevik.workorders.model.wo_list.WorkOrderListItem;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class WorkOrderListViewModel extends AndroidViewModel
{
    private final WorkOrderListDAO mWorkOrderListDAO;
    private LiveData<OrganizationUser> mUser;
    private MediatorLiveData<List<WorkOrderListItem>> mWorkOrders;
    private LiveData<Location> mLocation;
    /**
     * Status names in display order, read once. Arrays.asList makes this list fixed in size.
     */
    private final List<String> mWorkOrderStatusNames;
    private List<WorkOrderStatusType> mWorkOrderStatusOrder;
    private MutableLiveData<Boolean> mIsRefreshing;

    private BroadcastReceiver mDateTimeBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Reloading needs the user's id, so broadcasts are ignored while the user has no
            // value.
            if (action != null && mUser.getValue() != null)
            {
                // Date, time zone or clock changes can move work orders between days, so reload
                if (action.equals(Intent.ACTION_DATE_CHANGED) ||
                        action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                        action.equals(Intent.ACTION_TIME_CHANGED))
                {
                    // Passes true for onlyUpdateIfNeeded, whereas the one-argument userChanged
                    // passes false.
                    mWorkOrderListDAO.refresh(mUser.getValue().getId(), true);
                }
            }
        }
    };

    @Inject
    public WorkOrderListViewModel(Context context, WorkOrderListDAO workOrderListDAO,
                                  LocationUsecase locationUsecase)
    {
        // The context must be the Application itself, or this cast throws ClassCastException.
        // onCleared relies on it being the object the receiver was registered with.
        super((Application)context);
        mWorkOrderListDAO = workOrderListDAO;

        // Display order of the work order statuses
        String[] order = context.getResources().getStringArray(R.array.wo_status_order);
        mWorkOrderStatusNames = Arrays.asList(order);

        mUser = mWorkOrderListDAO.getUser();

        mWorkOrders = new MediatorLiveData<>();
        // Each new map rebuilds the whole list. processWorkOrders also applies the latest
        // location, so distances are present on the first emission.
        mWorkOrders.addSource(mWorkOrderListDAO.getWorkOrders(), workOrders ->
        {
            mWorkOrders.setValue(processWorkOrders(workOrders));
        });

        mLocation = locationUsecase.getLocation(LocationUsecase.Accuracy.Coarse);
        // Location updates reuse the current list and change its tasks in place. Before the first
        // map arrives, the value is null, and updateLocation passes that null through to setValue.
        mWorkOrders.addSource(mLocation, location ->
        {
            mWorkOrders.setValue(updateLocation(location, mWorkOrders.getValue()));
        });

        // Holds no value until setRefreshing is first called.
        mIsRefreshing = new MutableLiveData<>();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // From API 33 the receiver can be marked not exported, so only the system and this app
            // can deliver to it. The date and time actions are system broadcasts and still arrive.
            context.registerReceiver(mDateTimeBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(mDateTimeBroadcastReceiver, filter);
        }
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();

        try
        {
            // Errors are swallowed, so clearing still completes if the receiver is no longer
            // registered.
            getApplication().unregisterReceiver(mDateTimeBroadcastReceiver);
        }
        catch (Exception ex) {}
    }

    public void userChanged(String userId) {
        userChanged(userId, false);
    }

    public void userChanged(String userId, boolean onlyUpdateIfNeeded)
    {
        mWorkOrderListDAO.refresh(userId, onlyUpdateIfNeeded);
    }

    public LiveData<List<WorkOrderListItem>> getWorkOrders()
    {
        return mWorkOrders;
    }

    public LiveData<OrganizationUser> getUser()
    {
        return mUser;
    }

    public LiveData<Boolean> isRefreshing()
    {
        return mIsRefreshing;
    }

    /**
     * A null map yields an empty list. Otherwise the result holds each non-empty group in status
     * order, with every item carrying its group's header.
     */
    private List<WorkOrderListItem> processWorkOrders(HashMap<WorkOrderStatusType, List<WorkOrder>> workOrders)
    {
        List<WorkOrderListItem> workOrderItems = new ArrayList<>();

        if (workOrders != null)
        {
            // The status types load with the first sync, which can end after this view model is
            // built, so the order is resolved for each list.
            mWorkOrderStatusOrder = StatusType.GetWorkOrderStatusTypes(mWorkOrderStatusNames);

            // Search for and handle cases when a new status has been created and doesn't exist in
            // local statuses yet
            List<WorkOrderStatusType> statuses = new ArrayList<>(workOrders.keySet());
            for (WorkOrderStatusType status : statuses)
            {
                // An unknown status is appended after the known ones.
                if (!mWorkOrderStatusOrder.contains(status))
                {
                    mWorkOrderStatusOrder.add(status);
                }
            }

            // These two calendars are reused by every comparison in the sorts below instead of
            // being allocated on each call.
            Calendar wo1Date = Calendar.getInstance();
            Calendar wo2Date = Calendar.getInstance();

            for (WorkOrderStatusType status : mWorkOrderStatusOrder)
            {
                List<WorkOrder> currentWorkOrders = workOrders.get(status);
                if (currentWorkOrders != null && !currentWorkOrders.isEmpty())
                {
                    // One header object is shared by all items of the group.
                    WorkOrderListHeader headerItem = new WorkOrderListHeader(status.getTranslatedName());

                    List<WorkOrderListItem> items = new ArrayList<>();
                    for (WorkOrder workOrder : currentWorkOrders)
                    {
                        WorkOrderListItem item = new WorkOrderListItem(headerItem, workOrder);
                        items.add(item);
                    }

                    // Within a group, items are ordered by display order, then planned start to
                    // the minute, then name, then boundary. For example, two orders with display
                    // order 2 that start at 09:00:30 and 09:00:10 tie once seconds are cleared, so
                    // names decide, and "alarm" comes before "Pump" after lowercasing.
                    Collections.sort(items, (wo1, wo2) ->
                    {
                        Integer wo1DisplayOrder = wo1.getWorkOrder().getDisplayOrder();
                        Integer wo2DisplayOrder = wo2.getWorkOrder().getDisplayOrder();
                        // Work orders with a display order come before those without one. If both
                        // display orders are null, the pair counts as tied and falls through to the
                        // start time.
                        int diff = ((wo1DisplayOrder != null && wo2DisplayOrder != null) ? wo1DisplayOrder.compareTo(wo2DisplayOrder) :
                                (wo1DisplayOrder != null ? -1 : (wo2DisplayOrder != null ? 1 : 0)));
                        if (diff == 0)
                        {
                            if (diff == 0)
                            {
                                wo1Date.setTime(DateTimeUtils.ConvertToDate(wo1.getWorkOrder().getPlannedStartDateTime()));
                                // Clearing seconds and milliseconds makes starts within the same
                                // minute tie.
                                wo1Date.set(Calendar.SECOND, 0);
                                wo1Date.set(Calendar.MILLISECOND, 0);

                                wo2Date.setTime(DateTimeUtils.ConvertToDate(wo2.getWorkOrder().getPlannedStartDateTime()));
                                wo2Date.set(Calendar.SECOND, 0);
                                wo2Date.set(Calendar.MILLISECOND, 0);

                                diff = wo1Date.compareTo(wo2Date);
                            }

                            if (diff == 0)
                            {
                                String wo1Name = wo1.getWorkOrder().getName();
                                String wo2Name = wo2.getWorkOrder().getName();

                                // Names compare case-insensitively by lowercasing. A work order
                                // without a name comes after one with a name.
                                if (!TextUtils.isEmpty(wo1Name) && !TextUtils.isEmpty(wo2Name))
                                {
                                    diff = wo1Name.toLowerCase().compareTo(wo2Name.toLowerCase());
                                }
                                else
                                {
                                    // Boolean.compare(false, true) is -1, so the work order with a
                                    // name sorts first. Two empty names stay tied.
                                    diff = Boolean.compare(TextUtils.isEmpty(wo1Name), TextUtils.isEmpty(wo2Name));
                                }
                            }

                            if (diff == 0)
                            {
                                // Use boundary as final tie breaker to ensure work orders from
                                // the same locations stay together if there are no differences
                                // in the other tie breakers
                                Boundary b1 = wo1.getWorkOrder().getTask() != null ? wo1.getWorkOrder().getTask().getBoundary() : null;
                                Boundary b2 = wo2.getWorkOrder().getTask() != null ? wo2.getWorkOrder().getTask().getBoundary() : null;
                                diff = Boundary.compare(b1, b2);
                            }
                        }

                        return diff;
                    });

                    workOrderItems.addAll(items);
                }
            }
        }

        // Applies the last known location to the new list; that location may be null.
        return updateLocation(mLocation.getValue(), workOrderItems);
    }

    /**
     * Sets each task's distance in place and returns the same list. A null location clears every
     * distance to null rather than leaving old values. Items without a work order or task are
     * skipped.
     */
    private List<WorkOrderListItem> updateLocation(Location location, List<WorkOrderListItem> workOrderItems)
    {
        if (workOrderItems != null)
        {
            for (WorkOrderListItem workOrderItem : workOrderItems)
            {
                if (workOrderItem.getWorkOrder() != null &&
                        workOrderItem.getWorkOrder().getTask() != null)
                {
                    Double distanceToBoundary = location != null ?
                            getDistanceToBoundary(location,
                                    workOrderItem.getWorkOrder().getTask().getBoundary()) : null;
                    workOrderItem.getWorkOrder().getTask().setDistanceToBoundary(distanceToBoundary);
                }
            }
        }

        return workOrderItems;
    }

    /**
     * Returns the distance in meters from the device to the boundary's latitude and longitude, or
     * null if either the location or the boundary is missing.
     */
    private Double getDistanceToBoundary(Location location, Boundary boundary)
    {
        if (location != null && boundary != null)
        {
            Location loc = new Location("");
            loc.setLatitude(boundary.getLatitude());
            loc.setLongitude(boundary.getLongitude());

            return (double)location.distanceTo(loc);
        }

        return null;
    }

    public void setRefreshing(boolean isRefreshing)
    {
        // setValue must run on the main thread, as LiveData requires.
        mIsRefreshing.setValue(isRefreshing);
    }
}
