/*
 * Gives irrigation the input-application screen without its equipment rows. The two factories put
 * the work order and the type into the fragment arguments. customizeViews then removes the
 * equipment-related rows after the parent's own customization.
 */
package com.taltevik.workorders.activities.workorderdetails.irrigation;

import android.os.Bundle;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.WorkOrder;

public class IrrigationFragment extends InputApplicationFragment
{
    public static IrrigationFragment NewInstance(final WorkOrder workOrder, Type type)
    {
        IrrigationFragment fragment = new IrrigationFragment();

        Bundle bundle = new Bundle();
        // The work order travels as the parcelable returned by save(), and the type travels as its
        // ordinal, so it must be decoded against the same enum order.
        bundle.putParcelable("work_order", workOrder.save(ModelLoader.INSTANCE));
        bundle.putInt("type", type.ordinal());

        fragment.setArguments(bundle);

        return fragment;
    }

    public static IrrigationFragment NewInstance(Type type)
    {
        IrrigationFragment fragment = new IrrigationFragment();

        Bundle bundle = new Bundle();
        // Only the type is written, so reading "work_order" from these arguments gives null.
        bundle.putInt("type", type.ordinal());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void customizeViews()
    {
        // The parent's customization runs first so its removals are done before the
        // irrigation-specific rows are taken out.
        super.customizeViews();

        mActualSection.removeView(mEquipment);
        mActualSection.removeView(mEquipmentHours);
        mActualSection.removeView(mCoverage);

        // The divider under the equipment rows is looked up inside the actual section and removed
        // too, so no stray separator is left behind.
        mActualSection.removeView(mActualSection.findViewById(R.id.bottom_equipment_divider));
    }
}
