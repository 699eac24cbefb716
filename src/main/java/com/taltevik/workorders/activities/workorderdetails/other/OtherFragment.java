/*
 * Gives other work types the input-application screen unchanged. The factories only fill the
 * "work_order" and "type" arguments, under the same keys the soil-sampling factories use.
 */
package com.taltevik.workorders.activities.workorderdetails.other;

import android.os.Bundle;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.WorkOrder;

public class OtherFragment extends InputApplicationFragment
{
    public static OtherFragment NewInstance(final WorkOrder workOrder, Type type)
    {
        OtherFragment fragment = new OtherFragment();
        Bundle bundle = new Bundle();
        // save() turns the work order into a parcelable, and the type is stored as its ordinal.
        bundle.putParcelable("work_order", workOrder.save(ModelLoader.INSTANCE));
        bundle.putInt("type", type.ordinal());

        fragment.setArguments(bundle);

        return fragment;
    }

    public static OtherFragment NewInstance(Type type)
    {
        OtherFragment fragment = new OtherFragment();

        Bundle bundle = new Bundle();
        // This variant writes no work order entry, only the type.
        bundle.putInt("type", type.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }
}
