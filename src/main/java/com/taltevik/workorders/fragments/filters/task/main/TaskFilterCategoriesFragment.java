/*
 * Shows the active task-filter categories as a string picker with chevrons and sends the user to
 * the filter screen of the category they pick. getArgs builds the picker bundle from the
 * "active_categories" argument, turning each category into its localized name. When the picker
 * returns, getBundleResult takes out the chosen BaseString. getNavActionParams then maps that text
 * back to a category by matching each enum value's localized name, and picks a navigation action.
 * Because the text is the only link between the two steps, both steps must produce the same name
 * for a category.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.IdRes;
import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.fragments.filters.task.base.TaskFilterBasePickerNavFragment;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.viewmodel.ViewModelFactory;

import java.util.ArrayList;

import javax.inject.Inject;

public class TaskFilterCategoriesFragment extends TaskFilterBasePickerNavFragment<BaseString> {
    @Inject
    Context mContext;
    @Inject
    ViewModelFactory mViewModelFactory;

    @Override
    public void inject(FragmentComponent daggerComponent) {
        daggerComponent.inject(this);
    }

    @Override
    public Bundle getArgs(Context context) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", Picker.StringList);
        bundle.putParcelableArrayList("data", getItems(context));
        bundle.putBoolean("has_chevron", true);
        return bundle;
    }

    /**
     * Throws IllegalArgumentException when the fragment has no arguments or no "active_categories"
     * list, so that argument must be set before getArgs runs. Both fields of each BaseString hold
     * the localized name, so the text shown is also the key that getFilterCategory(String) later
     * matches.
     */
    private ArrayList<BaseString> getItems(Context context) {
        ArrayList<TaskFilterCategory> activeCategories = null;

        if (getArguments() != null) {
            activeCategories = getArguments().getParcelableArrayList("active_categories");
        }

        if (activeCategories == null) {
            throw new IllegalArgumentException("Active categories were not provided");
        }

        ArrayList<BaseString> items = new ArrayList<>();

        for (TaskFilterCategory activeCategory : activeCategories) {
            String name = activeCategory.getName(context);
            items.add(new BaseString(name, name));
        }

        return items;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return mViewModelFactory;
    }

    @Override
    public boolean shouldDisplayViewAll() {
        return false;
    }

    /**
     * Returns null, so this fragment reports no single filter category of its own.
     */
    @Override
    public TaskFilterCategory getFilterCategory() {
        return null;
    }

    @Override
    protected BaseString getBundleResult(Bundle result) {
        return result != null ? result.getParcelable("result") : null;
    }

    @Override
    protected Pair<Integer, Bundle> getNavActionParams(BaseString result) {
        // Starts at 0, and an enum value with no case below leaves it at 0 in the returned pair.
        @IdRes int navigationId = 0;

        // A null result, or text that matches no category, leads to the exception below.
        TaskFilterCategory category = result != null ? getFilterCategory(result.getString()) : null;

        if (category == null) {
            throw new IllegalArgumentException("Could not navigate to: " + ((result != null) ? result.getString() : "an unknown") + " destination");
        }

        switch (category) {
            case Task:
                navigationId = R.id.action_mainCategories_to_taskFilterTypes;
                break;
            case Date:
                navigationId = R.id.action_mainCategories_to_taskFilterCalendar;
                break;
            case FieldGroup:
                navigationId = R.id.action_mainCategories_to_taskFilterFieldGroupTypes;
                break;
            case Status:
                navigationId = R.id.action_mainCategories_to_taskFilterStatus;
                break;
            case Assignee:
                navigationId = R.id.action_mainCategories_to_taskFilterAssignees;
                break;
            case Crop:
                navigationId = R.id.action_mainCategories_to_taskFilterCrops;
                break;
            case ProductionCycle:
                navigationId = R.id.action_mainCategories_to_taskFilterProductionCycle;
                break;
            default:
                break;
        }

        // The second element is null, so no arguments are passed to the destination.
        return new Pair<>(navigationId, null);
    }

    /**
     * Scans TaskFilterCategory.values() in declaration order and compares with TextUtils.equals,
     * so the first constant whose localized name matches wins, and null or unmatched text returns
     * null. It uses the injected mContext, while getItems uses the Context passed to getArgs.
     */
    private TaskFilterCategory getFilterCategory(String filterCategory) {
        TaskFilterCategory category = null;

        for (TaskFilterCategory availableCategory : TaskFilterCategory.values()) {
            if (TextUtils.equals(filterCategory, availableCategory.getName(mContext))) {
                category = availableCategory;
                break;
            }
        }

        return category;
    }
}
