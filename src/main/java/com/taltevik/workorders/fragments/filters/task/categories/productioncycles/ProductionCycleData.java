/*
 * Wraps the production cycles picked in a task filter and turns them into three forms: a
 * comma-joined label of their names, a list of TaskFilter entries keyed "production_cycle_ids",
 * and a JSON object holding an array of their ids under the same key. The constructor stores the
 * list as given and replaces null with an empty list, so every method can loop without a null
 * check.
 */
package com.taltevik.workorders.fragments.filters.task.categories.productioncycles;

import android.content.Context;

import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.TaskFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProductionCycleData implements TaskFilterData<ProductionCycle>
{
    private List<ProductionCycle> mProductionCycles;

    public ProductionCycleData(List<ProductionCycle> data)
    {
        mProductionCycles = data;

        if(mProductionCycles ==null)
            mProductionCycles = new ArrayList<>();
    }

    @Override
    public List<ProductionCycle> getData()
    {
        return mProductionCycles;
    }

    @Override
    public String getAsString(Context context)
    {
        StringBuilder builder = new StringBuilder();
        for(ProductionCycle productionCycle : mProductionCycles)
            builder.append(productionCycle.getName()).append(", ");

        // Each name is followed by ", ", so the last two characters are dropped. For example,
        // names A and B build "A, B, " and give "A, B". With no cycles the builder is empty and
        // null is returned, not an empty string. A single empty name also gives null.
        return builder.length() > 2 ? builder.substring(0,builder.length()-2) : null;
    }

    @Override
    public List<TaskFilter> getTaskFilterData()
    {
        List<TaskFilter> taskFilterList = new ArrayList<>();
        for(ProductionCycle productionCycle : mProductionCycles)
            taskFilterList.add(new TaskFilter("production_cycle_ids",productionCycle.getId()));

        return taskFilterList;
    }

    @Override
    public JSONObject getJsonData()
    {
        JSONArray productionCyclesIds = new JSONArray();
        for(ProductionCycle productionCycle : mProductionCycles)
            productionCyclesIds.put(productionCycle.getId());

        // obj stays null if the put throws, so callers can get null here after the error is
        // logged.
        JSONObject obj = null;
        try
        {
            obj = new JSONObject().put("production_cycle_ids", productionCyclesIds);
        }
        catch (JSONException e)
        {
            Timber.e("Error while constructing the list of production cycles: " + e);
        }

        return obj;
    }
}
