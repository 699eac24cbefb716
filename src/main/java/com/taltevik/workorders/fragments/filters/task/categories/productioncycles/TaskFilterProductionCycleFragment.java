/*
 * Task filter screen for production cycles. It sets up the shared picker base class with a
 * multiple production-cycle picker spanning the years around the current one, in descending order.
 * It hands the base class the injected view-model factory, and when the selection is read it wraps
 * the picker's current items in ProductionCycleData. inject has to run before getViewModelFactory
 * is used, since only the component sets the factory field.
 */
package com.taltevik.workorders.fragments.filters.task.categories.productioncycles;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.filters.task.base.TaskFilterBasePickerFragment;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.ProductionCycle;

import java.util.Calendar;

import javax.inject.Inject;

public class TaskFilterProductionCycleFragment extends TaskFilterBasePickerFragment<ProductionCycle>
{

    @Inject
    ViewModelProvider.Factory mViewModelFactory;

    @Override
    public void inject(FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    public Bundle getArgs(Context context)
    {
        Bundle args = new Bundle();

        args.putParcelable("type", Picker.MultipleProductionCycles);
        // The year is read from a default Calendar each time the arguments are built, so the range
        // moves with the clock instead of being fixed.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        args.putInt("start_year", currentYear - 1); // One year before current date
        args.putInt("end_year", currentYear + 1); // One year after current date
        args.putBoolean("ascending", false); // Set descending order

        return args;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory()
    {
        return mViewModelFactory;
    }

    @Override
    public TaskFilterCategory getFilterCategory()
    {
        return TaskFilterCategory.ProductionCycle;
    }

    @Override
    public boolean shouldDisplayViewAll()
    {
        return true;
    }

    @Override
    public TaskFilterData<ProductionCycle> getSelectedData()
    {
        // If getCurrentItems returns null, ProductionCycleData turns it into an empty selection.
        return new ProductionCycleData(getCurrentItems());
    }
}
