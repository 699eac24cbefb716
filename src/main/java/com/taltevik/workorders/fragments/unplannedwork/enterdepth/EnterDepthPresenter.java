/*
 * Checks and stores the depth entered in the unplanned-work flow, then moves the workflow on.
 * start() reads any saved depth and unit from the shared Repository into the view. Unit selection
 * goes through a list picker whose result returns via onActivityResult. onNextClicked writes both
 * values back, refreshes the task's attributes and calls next() on the workflow manager.
 */
package com.taltevik.workorders.fragments.unplannedwork.enterdepth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.model.unplannedwork.TaskAttributeOption;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.utils.TaskUtils;
import com.taltevik.workorders.workflow.WorkflowManager;

import javax.inject.Inject;

public class EnterDepthPresenter implements EnterDepthContract.Presenter
{
    @Inject
    EnterDepthContract.View mView;

    @FromActivity
    @Inject
    Context mContext;

    @Inject
    Repository mRepository;

    @Inject
    SIUnits mSIUnits;

    /**
     * Not injected; the fragment hands it over after injection, and onNextClicked relies on it
     * being set.
     */
    private WorkflowManager mWorkflowManager;

    @Inject
    EnterDepthPresenter(){}

    @Override
    public void start()
    {
        TaskAttributeOption depth = mRepository.get(TaskAttributeOption.Type.Depth.name());
        String depthStr = depth != null ? depth.getString() : null;
        mView.setDepth(depthStr);

        // Falls back to the default depth unit when no unit id is stored, when SIUnits returns
        // null for the id, or when the id resolves to NO_UNIT.
        Unit unit = Unit.NO_UNIT;
        TaskAttributeOption depthUnitId = mRepository.get(TaskAttributeOption.Type.DepthUnitId.name());
        if(depthUnitId != null)
            unit = mSIUnits.getUnit(depthUnitId.getString());
        if(unit == null || Unit.NO_UNIT.equals(unit))
            unit = mSIUnits.getDefaultDepthUnit();
        mView.setDepthUnit(unit);
    }

    @Override
    public void setWorkflowManager(WorkflowManager workflowManager)
    {
        mWorkflowManager = workflowManager;
    }

    @Override
    public void onRequestUnitSelection(Unit selectedUnit)
    {
        // Offers only length units, with the current unit passed along to the picker; the unit
        // picker request code lets onActivityResult recognise the answer.
        mView.startActivityForResult(ListPickerActivity.GetStartUnitIntent(mContext,
                                                                           null,
                                                                           mSIUnits.getAvailableLengthUnits(),
                                                                           selectedUnit),
                                     Picker.Unit.getPickerRequestCode());
    }

    @Override
    public void onActivityResult(Intent data, int requestCode)
    {
        if(requestCode == Picker.Unit.getPickerRequestCode())
        {
            // The picker returns the chosen Unit as a Parcelable under the "result" key.
            Unit result = data.getParcelableExtra("result");
            mView.setDepthUnit(result);
        }
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState)
    {

    }

    @Override
    public void onNextClicked(String depth, Unit depthUnit)
    {
        // Empty, non-numeric and non-positive input all show the same error and leave the
        // repository untouched. For example, "0" parses to 0.0 and fails, "abc" throws
        // NumberFormatException, and "2.5" passes.
        if(TextUtils.isEmpty(depth))
        {
            mView.showErrorDialog(mContext.getString(R.string.error_depth_is_invalid));
            return;
        }

        try
        {
            if(Double.valueOf(depth) <= 0)
            {
                mView.showErrorDialog(mContext.getString(R.string.error_depth_is_invalid));
                return;
            }
        }
        catch(NumberFormatException e)
        {
            mView.showErrorDialog(mContext.getString(R.string.error_depth_is_invalid));
            return;
        }

        // The depth is stored as the typed string, not the parsed number, so start() shows it back
        // exactly as entered.
        mRepository.put(new TaskAttributeOption(TaskAttributeOption.Type.Depth, depth));
        mRepository.put(new TaskAttributeOption(TaskAttributeOption.Type.DepthUnitId, depthUnit.getId()));

        Task task = mRepository.get(Task.class);
        TaskDefinition definition = mRepository.get(TaskDefinition.class);

        // Task attributes are only refreshed when both a task and its definition are in the
        // repository; the depth options are saved either way.
        if(task != null && definition != null)
        {
            TaskUtils.updateTaskAttributes(task, definition, mRepository.getAll(TaskAttributeOption.class));
        }

        mWorkflowManager.next();
    }

    @Override
    public void stop()
    {

    }
}
