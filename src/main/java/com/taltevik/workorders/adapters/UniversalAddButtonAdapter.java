/*
 * Maps each add-button flow type to an Intent and starts it, but only after a permission check
 * that takes the activity's content view. GetIntent builds the Intent for one flow and returns
 * null when the check fails. Passing forceNoPermVerbiage skips the check; GetEnabledFlows uses
 * this so that every flow yields an Intent for the activity's getBlockedFunctionality to judge.
 * FlowType also supplies, for each flow, a fixed English label, a string resource id, a lower-case
 * key and a localized label.
 */
package com.taltevik.workorders.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.EditCropHaulingLoadActivity;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkActivity;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkPresenter;
import com.taltevik.workorders.networking.interfaces.Translatable;

import java.util.HashSet;
import java.util.Set;

public class UniversalAddButtonAdapter {

    public static void StartFlow(Activity activity, FlowType type)
    {
        Intent intent = GetIntent(activity, type, false);
        // A null intent means the permission check failed, so nothing starts. Results come back
        // with request code 1001.
        if (intent != null)
            activity.startActivityForResult(intent, 1001);
    }

    public static Intent GetIntent(Context context, FlowType type, boolean forceNoPermVerbiage)
    {
        switch (type)
        {
            case RecordWork:
                // The context is cast to Activity to find its root content view, so callers must
                // pass an Activity unless forceNoPermVerbiage is true, which skips the cast.
                if (forceNoPermVerbiage || UnplannedWorkActivity.CanRecordWork(context, ((Activity)context).findViewById(android.R.id.content)))
                    return UnplannedWorkPresenter.RecordWork(context);
                return null;
            case WorkOrder:
                if (forceNoPermVerbiage || UnplannedWorkActivity.CanAssignWork(context, ((Activity)context).findViewById(android.R.id.content)))
                    return UnplannedWorkPresenter.AssignWork(context);
                return null;
            case HaulingLoad:
                if (forceNoPermVerbiage || EditCropHaulingLoadActivity.CanAddHaul(context, ((Activity)context).findViewById(android.R.id.content)))
                    return new Intent(context, EditCropHaulingLoadActivity.class);
                return null;
        }
        // Reached only for a type not handled above; a null type makes the switch throw before
        // this point.
        return null;
    }

    public static Set<FlowType> GetEnabledFlows(BaseActivity activity)
    {
        Set<FlowType> enabledFlows = new HashSet<>();

        for (UniversalAddButtonAdapter.FlowType flowType : UniversalAddButtonAdapter.FlowType.values()) {
            // A non-null result means the activity blocks that flow's Intent, so the flow is left
            // out.
            if (activity.getBlockedFunctionality(GetIntent(activity, flowType, true)) == null)
                enabledFlows.add(flowType);
        }
        return enabledFlows;
    }

    public enum FlowType implements Translatable {
        RecordWork,
        WorkOrder,
        HaulingLoad;

        @Override
        public String toString() {
            switch(this)
            {
                case RecordWork:
                    return "Record Work";
                case WorkOrder:
                    return "Assign Work";
                case HaulingLoad:
                    return "Haul Load";
                default:
                    return super.toString();
            }
        }

        /**
         * Returns a string resource id for the flow, falling back to R.string.unavailable.
         */
        public int getMixpanelTracker() {
            switch (this) {
                case RecordWork:
                    return R.string.button_record_work;
                case WorkOrder:
                    return R.string.button_assign_work;
                case HaulingLoad:
                    return R.string.button_add_hauling_load;
                default:
                    return R.string.unavailable;
            }
        }

        /**
         * Returns a fixed lower-case key for the flow, falling back to "INVALID".
         */
        public String getSegmentUserClick() {
            switch (this) {
                case RecordWork:
                    return "record_work";
                case WorkOrder:
                    return "assign_work";
                case HaulingLoad:
                    return "haul_load";
                default:
                    return "INVALID";
            }
        }

        /**
         * @param context the context used to pull resources to pull the translated string
         * @return the localized display string for this flow
         */
        @Override
        public String translate(Context context) {
            switch(this)
            {
                case RecordWork:
                    return context.getString(R.string.record_work);
                case WorkOrder:
                    return context.getString(R.string.assign_work_univ_add_button);
                case HaulingLoad:
                    return context.getString(R.string.haul_load_univ_add_button);
                default:
                    return toString();
            }
        }
    }
}
