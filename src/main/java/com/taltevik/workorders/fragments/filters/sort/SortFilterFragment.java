/*
 * A drawer picker fragment that shows a string list of sort options and applies the chosen one to
 * the view model named by the SortType passed to New. On attach, the options list is put into the
 * arguments under "data". When the view is created, the fragment resolves the view models and
 * starts observing them. A tap stores the option and closes the drawer. The search request is sent
 * only when the drawer-state observer sees CLOSED and the cancel flag is not set. The footer's
 * cancel button sets that flag before closing, so dismissing applies nothing.
 */
package com.taltevik.workorders.fragments.filters.sort;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.drawer.DrawerState;
import com.taltevik.workorders.activities.drawer.DrawerStateViewModel;
import com.taltevik.workorders.activities.picker.ListPickerFragment;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.SortFilterBaseViewModel;
import com.taltevik.workorders.model.BaseString;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class SortFilterFragment extends ListPickerFragment {

    /**
     * "filter_type" holds the SortType, which onViewCreated requires. "type" tells the base picker
     * to show a string list.
     */
    public static SortFilterFragment New(SortType sortType) {
        SortFilterFragment fragment = new SortFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("filter_type", sortType);
        args.putParcelable("type", Picker.StringList);
        fragment.setArguments(args);
        return fragment;
    }


    @Inject
    Bus mBus;
    @Inject
    ViewModelFactory mViewModelFactory;
    private SortFilterBaseViewModel mSortFilterViewModel;
    private DrawerStateViewModel mDrawerStateViewModel;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // Only below API 23 does this deprecated overload load the options. On later versions the
        // Context overload does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            updateArguments(activity);
        }
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        updateArguments(context);
        super.onAttach(context);
    }

    /**
     * The options list from SortFilterBaseViewModel is written into the existing arguments before
     * the superclass attach runs. If there are no arguments, nothing is added.
     */
    private void updateArguments(Context context) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putParcelableArrayList("data", SortFilterBaseViewModel.GetSortOptions(context));
        }
        setArguments(bundle);
    }

    @Override
    public void inject(FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment built without New has no "filter_type". It fails here with
        // IllegalArgumentException instead of proceeding without a view model.
        SortType sortType = null;
        if (getArguments() != null) {
            sortType = (SortType)getArguments().getSerializable("filter_type");
        }
        if (sortType != null) {
            mSortFilterViewModel = ViewModelProviderHelper.GetViewModel(getActivity(), mViewModelFactory, sortType.getViewModelClass());
        } else {
            throw new IllegalArgumentException("Filter type is missing");
        }
        mDrawerStateViewModel = ViewModelProviderHelper.GetViewModel(getActivity(), mViewModelFactory, DrawerStateViewModel.class);

        // Observers left by an earlier view are removed first, so recreating the view does not
        // stack duplicate callbacks on the same owner.
        mSortFilterViewModel.getCurrentSortOption().removeObservers(this);
        // A present option marks its display name, resolved with the view's context, as the
        // current item. A null option asks the view model to reset to its default.
        mSortFilterViewModel.getCurrentSortOption().observe(this, currentOption -> {
            if (currentOption != null) {
                setCurrentId(currentOption.getName(view.getContext()));
            } else {
                mSortFilterViewModel.resetToDefaultSortOption();
            }
        });

        mDrawerStateViewModel.getCurrentState().removeObservers(this);
        mDrawerStateViewModel.getCurrentState().observe(this, this::onDrawerStateChanged);
        try {
            mBus.register(this);
        } catch (Exception ignore) {
        }
    }

    /**
     * This acts only while the fragment is visible and only on CLOSED. For example, a cancel sets
     * the flag to true, the close then skips requestSearch, and the flag returns to false. The
     * flag is cleared on every close, so the next close applies the sort again.
     */
    private void onDrawerStateChanged(DrawerState state) {
        if (isVisible()) {
            switch (state) {
                case CLOSED:
                    // Closing the drawer applies the sort unless it was cancelled
                    if (!mSortFilterViewModel.isCancelPressed()) {
                        mSortFilterViewModel.requestSearch();
                    }
                    mSortFilterViewModel.setCancelPressed(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void setupHeader(View view) {
        LinearLayout root = (LinearLayout) view.findViewById(R.id.header_container);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        TextView header = (TextView) inflater.inflate(R.layout.vtl_picker_item_view, root, false);
        header.setAllCaps(true);
        TypefaceUtils.setTypeface("Whitney-Bold.otf", header);
        header.setTextSize(18);
        header.setText(AccountUtils.getPreference(view.getContext(), "current_organization_name"));
        root.addView(header);
        // The bottom padding is doubled, for example from 8 to 16 pixels, to separate the header
        // from the list.
        root.setPadding(root.getPaddingLeft(),root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom() * 2);
    }

    @Override
    protected void setupFooter(View view) {
        LinearLayout root = (LinearLayout) view.findViewById(R.id.footer_container);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View footer = inflater.inflate(R.layout.task_sort_filter_footer_layout, root, false);
        // The cancel button routes to onCancelPressed, which sets the cancel flag before closing
        // the drawer.
        footer.findViewById(R.id.button_sort_cancel).setOnClickListener(v -> onCancelPressed());
        root.addView(footer);
    }

    @Override
    public void onSelectionResult(Bundle data) {
        BaseString item = data.getParcelable("result");
        if (item != null) {
            mSortFilterViewModel.setSortOption(item);
        }
        mDrawerStateViewModel.closeDrawer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            mBus.unregister(this);
        } catch (Exception ignore) {
        }
    }

    /**
     * The flag must be set before closeDrawer, so that the CLOSED handler sees it and skips the
     * search.
     */
    public void onCancelPressed() {
        mSortFilterViewModel.setCancelPressed(true);
        mDrawerStateViewModel.closeDrawer();
    }

    @Subscribe
    public void onBackPressedEvent(BackPressedEvent event) {
        // Same rule as for the operator picker: the back press is consumed only when this fragment
        // is visible and the drawer is open.
        if (isVisible() && mDrawerStateViewModel.getCurrentState().getValue() == DrawerState.OPENED) {
            mDrawerStateViewModel.closeDrawer();
            event.setManaged(true);
        }
    }
}
