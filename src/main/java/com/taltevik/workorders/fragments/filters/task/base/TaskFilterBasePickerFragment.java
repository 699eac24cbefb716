/*
 * Base picker fragment for one filter category, adding an optional "view all" header row and
 * keeping the list in step with the filter view model. Arguments from getArgs are merged in on
 * attach, and the view models are wired once the view exists. The user's picks go out through
 * onFiltersChanged with directApply false, and the selection is flushed when the view is
 * destroyed.
 */
package com.taltevik.workorders.fragments.filters.task.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.utils.ViewUtils;

import java.util.List;

public abstract class TaskFilterBasePickerFragment<T extends Base & Parcelable> extends ListPickerFragment implements ITaskFilterBase<T> {

    /**
     * Check icon of the "view all" row. It is assigned only in setupHeader when
     * shouldDisplayViewAll() is true, and it is visible while the selection is empty.
     */
    private ImageView mViewAllCheckedView;

    @Override
    public void onAttach(Context context) {
        updateArguments(context);
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs only on versions below M, so on M and later only the Context overload merges the
        // arguments.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            updateArguments(activity);
        }
        super.onAttach(activity);
    }

    /**
     * Values from getArgs overwrite matching keys already present. The result must contain "type",
     * or attaching fails with IllegalArgumentException.
     */
    private void updateArguments(Context context) {
        Bundle extras = getArgs(context);
        Bundle args = getArguments();

        if (extras != null) {
            if (args == null) {
                args = new Bundle();
            }
            args.putAll(extras);
        }
        if (args == null || !args.containsKey("type")) {
            throw new IllegalArgumentException("Picker type not specified");
        }

        setArguments(args);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init our ViewModels
        initViewModels(getActivity(), getViewLifecycleOwner());
    }

    @Override
    protected <V extends Base & Parcelable> void onSelectionChanged(List<V> data) {
        // Unchecked cast from the picker's element type to T; directApply false leaves the list's
        // current items untouched.
        onFiltersChanged((List<T>) (List) data, false);
    }

    @Override
    public void onFiltersChanged(List<T> newData, boolean directApply) {
        boolean dataIsEmpty = newData == null || newData.isEmpty();

        // For example, an empty list from the view model while view all is shown sets the current
        // items to null and makes the view-all check visible.
        if (directApply) {
            // An empty selection shows as "view all" when that option is displayed
            setCurrentItems(shouldDisplayViewAll() && dataIsEmpty ? null : newData);
        }

        if (shouldDisplayViewAll()) {
            mViewAllCheckedView.setVisibility(!dataIsEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void setupHeader(View view) {
        if (shouldDisplayViewAll()) {
            LinearLayout headerContainer = view.findViewById(R.id.header_container);
            View viewAllView = getLayoutInflater().inflate(R.layout.vtl_picker_checkable_item, headerContainer, false);

            TextView textView = viewAllView.findViewById(android.R.id.text1);
            textView.setText(R.string.view_all);
            TypefaceUtils.setTypeface("Whitney-Bold.otf", textView);
            mViewAllCheckedView = viewAllView.findViewById(android.R.id.icon1);

            headerContainer.addView(viewAllView);
            headerContainer.addView(ViewUtils.GetDefaultDivider(view.getContext()));

            // A hidden check means view all is off, so a click asks to turn it on, and a visible
            // check asks to turn it off.
            viewAllView.setOnClickListener(v -> onUpdateViewAllState(getActivity(), mViewAllCheckedView.getVisibility() == View.GONE));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nav pickers hold no selected data, so only plain pickers flush when their view is
        // destroyed.
        if (!(this instanceof TaskFilterBasePickerNavFragment)) {
            flushData(getActivity());
        }
    }

    @Override
    protected void setupFooter(View view) {
        // No footer
    }
}
