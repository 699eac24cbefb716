/*
 * Sets up the shared picker fragment for choosing crops. It requests the multiple-crop-type picker
 * with a taxonomic rank that depends on the filter type, reports the Crop category, and packs the
 * picked items into CropTypeData. The injected factory reaches the base class through
 * getViewModelFactory, so it is null until inject has run.
 */
package com.taltevik.workorders.fragments.filters.task.categories.crops;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.filters.task.base.TaskFilterBasePickerFragment;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.TaskFilter;

import javax.inject.Inject;

public class TaskFilterCropsFragment extends TaskFilterBasePickerFragment<CropType> {

    @Inject
    ViewModelProvider.Factory mViewModelFactory;

    @Override
    public void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public boolean shouldDisplayViewAll() {
        return true;
    }

    @Override
    public Bundle getArgs(final Context context) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", Picker.MultipleCropTypes);
        // Task-list filters pick subspecies and the others pick species, matching the id key that
        // CropTypeData picks from the filter type.
        bundle.putSerializable("taxonomic_rank", getFilterType() == TaskFilter.Type.TASK_LIST ?
                CropType.TaxonomicRank.Subspecies : CropType.TaxonomicRank.Species);

        return bundle;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return mViewModelFactory;
    }

    @Override
    public TaskFilterCategory getFilterCategory() {
        return TaskFilterCategory.Crop;
    }

    @Override
    public TaskFilterData<CropType> getSelectedData() {
        // Builds the result from the current picks and the same filter type that getArgs used, so
        // the id key matches the rank that was shown; a null list from getCurrentItems becomes an
        // empty selection inside CropTypeData.
        return new CropTypeData(getCurrentItems(), getFilterType());
    }

}
