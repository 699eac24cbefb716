/*
 * Gives scouting the soil-sampling screen unchanged. The factories fill the same arguments that
 * SoilSamplingFragment.inject() reads back to pick the mode and rebuild the work order.
 */
package com.taltevik.workorders.activities.workorderdetails.scouting;

import android.os.Bundle;

import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.WorkOrder;

public class ScoutingFragment extends SoilSamplingFragment
{
    public static ScoutingFragment NewInstance(final WorkOrder workOrder, Type type)
    {
        ScoutingFragment fragment = new ScoutingFragment();
        Bundle bundle = new Bundle();
        // The ContentValues from save() are what inject() turns back into a WorkOrder.
        bundle.putParcelable("work_order", workOrder.save(ModelLoader.INSTANCE));
        bundle.putInt("type", type.ordinal());

        fragment.setArguments(bundle);

        return fragment;
    }

    public static ScoutingFragment NewInstance(Type type)
    {
        ScoutingFragment fragment = new ScoutingFragment();

        Bundle bundle = new Bundle();
        // No work order is written here, and inject() reads one only in WorkOrderDetails mode, so
        // this variant suits RecordEditor.
        bundle.putInt("type", type.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }
}
