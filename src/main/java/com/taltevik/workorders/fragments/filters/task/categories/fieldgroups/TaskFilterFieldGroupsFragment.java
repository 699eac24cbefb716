/*
 * Second step of the field-group filter: the user picks field groups of one type, and these picks
 * are merged with picks made earlier for other types. getSelectedData reads the stored selection
 * for the FieldGroup category from the shared filter view model and drops each group whose type id
 * equals this screen's "parent_id" argument. It then adds the current picks and wraps the union in
 * FieldGroupData. Picks for other types survive visits to this screen, while picks for the same
 * type are replaced.
 */
package com.taltevik.workorders.fragments.filters.task.categories.fieldgroups;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.filters.task.base.TaskFilterBasePickerFragment;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.model.FieldGroup;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

public class TaskFilterFieldGroupsFragment extends TaskFilterBasePickerFragment<FieldGroup> {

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
        bundle.putParcelable("type", Picker.MultiFieldGroups);

        return bundle;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return mViewModelFactory;
    }

    @Override
    public TaskFilterCategory getFilterCategory() {
        return TaskFilterCategory.FieldGroup;
    }

    @Override
    public TaskFilterData<FieldGroup> getSelectedData() {
        TaskFilterData<FieldGroup> previouslySelectedData = getFilterBaseViewModel(getActivity())
                .getData(getFilterCategory());

        Set<FieldGroup> fieldGroups;
        // A missing stored entry and a null stored list both start from an empty set.
        if (previouslySelectedData != null && previouslySelectedData.getData() != null) {
            // Copying into a HashSet leaves the stored list untouched and merges any groups that
            // FieldGroup's equals treats as the same.
            fieldGroups = new HashSet<>(previouslySelectedData.getData());
        } else {
            fieldGroups = new HashSet<>();
        }

        // Without arguments or without "parent_id", parentId is null, and TextUtils.equals then
        // matches only groups whose type id is also null.
        String parentId = getArguments() != null ? getArguments().getString("parent_id") : null;

        // Replace the earlier selection for this field group type with the current one
        Iterator<FieldGroup> iterator = fieldGroups.iterator();
        while (iterator.hasNext()) {
            FieldGroup data = iterator.next();
            if (TextUtils.equals(data.getFieldGroupTypeId(), parentId)) {
                // Removing through the iterator avoids a ConcurrentModificationException on the
                // set being walked.
                iterator.remove();
            }
        }

        // Example: stored A and B of type 1 and C of type 2; on the type-1 screen with D picked, A
        // and B are removed and the result holds C and D.
        if (getCurrentItems() != null)
            fieldGroups.addAll(getCurrentItems());

        // The list takes the set's iteration order, which HashSet leaves unspecified, so the
        // display string order can vary.
        return new FieldGroupData(new ArrayList<>(fieldGroups));
    }
}
