/*
 * Holds the status types picked in a task filter and turns them into the forms the filter needs:
 * the work-order status types they map to, a comma-joined label of translated names, TaskFilter
 * entries keyed "task_statuses", and a JSON array of status strings under the same key. The
 * constructor replaces a null list with an empty one. The label skips incomplete subtypes when
 * INCOMPLETE itself is selected, but the filter entries and the JSON send every stored type
 * through toString.
 */
package com.taltevik.workorders.fragments.filters.task.categories.status;

import android.content.Context;
import android.text.TextUtils;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StatusData implements TaskFilterData<WorkOrderStatusType>
{
    private List<StatusType> mStatusTypes;

    public StatusData(List<StatusType> data)
    {
        mStatusTypes = data;

        if(mStatusTypes ==null)
            mStatusTypes = new ArrayList<>();
    }

    @Override
    public List<WorkOrderStatusType> getData()
    {
        // Types without a work-order status type are left out, so this list can be shorter than
        // the stored selection.
        List<WorkOrderStatusType> statusTypes = new ArrayList<>();
        for(StatusType statusType : mStatusTypes)
            if(statusType.getWorkOrderStatusType() != null)
                statusTypes.add(statusType.getWorkOrderStatusType());

        return statusTypes;
    }


    @Override
    public String getAsString(Context context)
    {
        StringBuilder builder = new StringBuilder();

        for(StatusType statusType : mStatusTypes)
        {
            //prevent add any incomplete sub status
            if (mStatusTypes.contains(StatusType.INCOMPLETE) && StatusType.IsIncompleteSubtype(statusType)) {
                continue;
            }

            String statusTypeString =
                    statusType.getWorkOrderStatusType() == null
                            ? ""
                            : statusType.getWorkOrderStatusType().getTranslatedName();
            //append ", " after each non-empty name; the trailing one is trimmed below
            builder.append(statusTypeString).append(!TextUtils.isEmpty(statusTypeString) ? ", " : "");
        }
        // If nothing non-empty was appended, the builder is empty and null is returned. Otherwise
        // the last two characters, the final separator, are cut off.
        return builder.length() > 2 ? builder.substring(0,builder.length()-2) : null;
    }

    @Override
    public List<TaskFilter> getTaskFilterData()
    {
        List<TaskFilter> taskFilterList = new ArrayList<>();
        for(StatusType statusType : mStatusTypes)
            taskFilterList.add(new TaskFilter("task_statuses",statusType.toString()));

        return taskFilterList;
    }

    @Override
    public JSONObject getJsonData()
    {
        JSONArray statusTypesIds = new JSONArray();
        for(StatusType statusType : mStatusTypes)
            statusTypesIds.put(statusType.toString());

        // Null is returned if building the object throws; the error is only logged.
        JSONObject obj = null;
        try
        {
            obj = new JSONObject().put("task_statuses", statusTypesIds);
        }
        catch (JSONException e)
        {
            Timber.e("Error while constructing the list of status types: " + e);
        }

        return obj;
    }
}
