/*
 * First step of the field-group filter: it shows a picker of field group types and navigates
 * onward to the field groups of the chosen type. getBundleResult reads the chosen type from the
 * "result" entry of a bundle. getNavActionParams builds the navigation action, passing the type id
 * as "parent_id". TaskFilterFieldGroupsFragment reads that argument to decide which earlier picks
 * it replaces.
 */
package com.taltevik.workorders.fragments.filters.task.categories.fieldgroups;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.filters.task.base.TaskFilterBasePickerNavFragment;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.networking.model.FieldGroupType;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import javax.inject.Inject;

public class TaskFilterFieldGroupTypesFragment extends TaskFilterBasePickerNavFragment<FieldGroupType> {

    @Inject
    ViewModelFactory mViewModelFactory;

    @Override
    public void inject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public boolean shouldDisplayViewAll() {
        return true;
    }

    @Override
    public Bundle getArgs(Context context) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", Picker.FieldGroupType);
        bundle.putBoolean("has_chevron", true);

        return bundle;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return mViewModelFactory;
    }

    @Override
    protected FieldGroupType getBundleResult(Bundle result) {
        // A null bundle yields null, and so does a bundle whose "result" entry is missing.
        return result != null ? (FieldGroupType) result.getParcelable("result") : null;
    }

    @Override
    protected Pair<Integer, Bundle> getNavActionParams(FieldGroupType navData) {
        Bundle bundle = new Bundle();
        // The id is added only when it is present and non-empty; otherwise "parent_id" is left out
        // and the next screen reads a null parent id.
        if (navData != null && !TextUtils.isEmpty(navData.getId())) {
            bundle.putString("parent_id", navData.getId());
        }

        return new Pair<>(R.id.action_taskFilterFieldGroupTypes_to_taskFilterFieldGroups, bundle);
    }

    @Override
    public TaskFilterCategory getFilterCategory() {
        return TaskFilterCategory.FieldGroup;
    }
}
