/*
 * Builds tilling screens by reusing the input application fragment and passing it its setup values
 * in the argument bundle.
 */
package com.taltevik.workorders.activities.workorderdetails.tilling;

import android.os.Bundle;

import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.model.WorkOrder;

public class TillingFragment extends InputApplicationFragment {
    public static TillingFragment NewInstance(WorkOrder workOrder, Type type) {
        TillingFragment fragment = new TillingFragment();
        Bundle args = new Bundle();
        // The work order is saved through ModelLoader and the returned value is stored as a
        // parcelable under "work_order". The type is stored as its ordinal, so reading it back
        // depends on the order of the Type constants.
        args.putParcelable("work_order", workOrder.save(ModelLoader.INSTANCE));
        args.putInt("type", type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves "work_order" out of the arguments, so the fragment starts with only a type.
     */
    public static TillingFragment NewInstance(Type type) {
        TillingFragment fragment = new TillingFragment();
        Bundle args = new Bundle();
        args.putInt("type", type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }
}
