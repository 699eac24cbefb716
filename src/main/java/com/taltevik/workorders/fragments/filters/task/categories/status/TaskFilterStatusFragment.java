/*
 * Task filter screen for statuses. It sets up the shared picker base with a multiple-status picker
 * limited to the statuses offered for task filters and exposes the injected factory. When the
 * selection is read, it turns the picker's current items into StatusType values wrapped in
 * StatusData. The conversion goes by each item's name, so StatusData holds StatusType values, not
 * the picked objects themselves.
 */
package com.taltevik.workorders.fragments.filters.task.categories.status;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.activities.picker.statuses.AvailableStatuses;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.filters.task.base.TaskFilterBasePickerFragment;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.model.StatusType;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.WorkOrderStatusType;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TaskFilterStatusFragment extends TaskFilterBasePickerFragment<WorkOrderStatusType>
{

    @Inject
    ViewModelFactory mViewModelFactory;

    @Override
    public void inject(FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    public Bundle getArgs(Context context)
    {
        Bundle args = new Bundle();

        args.putParcelable("type", Picker.MultipleStatuses);
        args.putSerializable("available_statuses", AvailableStatuses.ForTaskFilter);

        return args;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory()
    {
        // The injected field has the concrete ViewModelFactory type and is returned as the broader
        // ViewModelProvider.Factory. It is null until inject has run.
        return mViewModelFactory;
    }

    @Override
    public TaskFilterCategory getFilterCategory()
    {
        return TaskFilterCategory.Status;
    }


    @Override
    public boolean shouldDisplayViewAll()
    {
        return true;
    }

    @Override
    public TaskFilterData<WorkOrderStatusType> getSelectedData()
    {
        return new StatusData(getCurrentStatusTypes());
    }

    /**
     * Maps each current item to a StatusType by its name. Names that map to OTHER are dropped, so
     * OTHER never reaches the filter. A null item list gives an empty result. Each item is cast to
     * WorkOrderStatusType, so an item of any other type would throw ClassCastException.
     */
    private List<StatusType> getCurrentStatusTypes() {
        List<StatusType> statusTypes = new ArrayList<>();

        if(getCurrentItems() == null)
            return statusTypes;

        for(Base base : getCurrentItems()) {
            WorkOrderStatusType workOrderStatusType = (WorkOrderStatusType) base;
            StatusType statusType = StatusType.Value(workOrderStatusType.getName());

            if(statusType != StatusType.OTHER)
                statusTypes.add(statusType);
        }

        return statusTypes;
    }
}
