/*
 * A fragment that shows task filters inside a drawer, with a nested navigation graph for the
 * filter categories. It links an activity-scoped base view model, whose class depends on the
 * filter type, with its own data view model. The data view model's per-category LiveData feed the
 * base model's mediator. The base model's request LiveData trigger reset, reload, save and delete
 * on the data view model. Drawer state comes from a shared view model, and back presses arrive
 * over the event bus. onViewCreated runs in a fixed order: read the type, bind views, wire the
 * view models, load the data, set up navigation, then register on the bus.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavArgument;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.fragment.NavHostFragment;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.drawer.DrawerState;
import com.taltevik.workorders.activities.drawer.DrawerStateViewModel;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterProvider;
import com.taltevik.workorders.fragments.filters.task.viewmodels.TaskFilterBaseViewModel;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

public class TaskFilterFragment extends Fragment implements View.OnClickListener, NavController.OnDestinationChangedListener {

    @Inject
    ViewModelProvider.Factory mViewModelFactory;
    @FromActivity
    @Inject
    Context mContext;
    @Inject
    Bus mBus;

    private View mResetButton;
    private TextView mAppliedFilters;
    private View mAppliedFiltersContainer;
    private DrawerStateViewModel mDrawerStateViewModel;
    private TaskFilterBaseViewModel mTaskFilterBaseViewModel;
    private TaskFilterDataViewModel mTaskFilterDataViewModel;
    private NavController mNavController;
    private DrawerState mDrawerState;
    /**
     * The filter type, read from the arguments in onViewCreated; the view cannot be set up without
     * it.
     */
    private TaskFilter.Type mType;

    /**
     * Stores the type under the same "filter_type" key that onViewCreated reads back.
     */
    public static TaskFilterFragment New(TaskFilter.Type type) {

        TaskFilterFragment fragment = new TaskFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filter_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The cast in inject requires the host activity to be a BaseActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inject(getActivity());
    }

    //below api level 23 inject() is also called here
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            inject(activity);
        }
    }

    /**
     * Builds a fragment component from the activity component, with a module bound to this
     * fragment, and fills the injected fields. These must be set before onViewCreated uses the
     * factory and the bus.
     */
    private void inject(Activity activity) {
        ((BaseActivity) activity).getActivityComponent()
                .fragmentComponent()
                .fragmentModule(new FragmentModule(this))
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the arguments or the key are missing, mType stays null and the check below throws.
        if(getArguments() != null)
            mType = (TaskFilter.Type) getArguments().getSerializable("filter_type");

        if(mType == null)
            throw new IllegalArgumentException("Undefined Task Filter type");

        mResetButton = view.findViewById(R.id.reset_button);
        mAppliedFiltersContainer = view.findViewById(R.id.applied_filters_container);
        mAppliedFilters = view.findViewById(R.id.applied_filters);

        view.findViewById(R.id.drawer_back).setOnClickListener(this);
        mResetButton.setOnClickListener(this);

        // The view models must exist before the load below and before setupNavGraph, which both
        // read the active categories.
        setupViewModels();

        // Loading runs only on a fresh creation; when state is restored, the load is not repeated.
        if (savedInstanceState == null) {
            ArrayList<TaskFilterCategory> activeCategories = mTaskFilterBaseViewModel.getActiveCategories();
            mTaskFilterDataViewModel.load(mType, activeCategories);
        }

        // Without the nested host, mNavController stays null and both navigation helpers fall back
        // to their null checks.
        NavHostFragment navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(R.id.filter_nav_host_fragment);

        if (navHostFragment != null) {
            mNavController = navHostFragment.getNavController();
            mNavController.addOnDestinationChangedListener(this);
            setupNavGraph();
            // Calls the handler once directly, so the reset button and applied-filters row match
            // the destination in place after setGraph.
            if (mNavController.getCurrentDestination() != null)
                onDestinationChanged(mNavController, mNavController.getCurrentDestination(), null);
        }

        // Until the drawer view model reports otherwise, back presses are ignored, because
        // onBackPressedEvent acts only when the state is OPENED.
        mDrawerState = DrawerState.CLOSED;
        // Any exception from the bus is ignored, so a failed registration does not stop view
        // setup.
        try {mBus.register(this);} catch (Exception ignored) {}
    }

    /**
     * Puts the filter type and the active categories on the graph as default argument values, so
     * every destination can read them. Only then does it install the graph.
     */
    private void setupNavGraph() {
        NavInflater navInflater = mNavController.getNavInflater();
        NavGraph graph = navInflater.inflate(R.navigation.task_filter_nav_graph);

        NavArgument typeNavArgument = new NavArgument.Builder().setDefaultValue(mType).build();

        ArrayList<TaskFilterCategory> activeCategories = mTaskFilterBaseViewModel.getActiveCategories();
        NavArgument categoriesNavArgument = new NavArgument.Builder().setDefaultValue(activeCategories).build();

        graph.addArgument("filter_type", typeNavArgument);
        graph.addArgument("active_categories", categoriesNavArgument);

        mNavController.setGraph(graph);
    }

    /**
     * The base and drawer view models are taken from the activity, so they are shared and outlive
     * this view. The data view model belongs to this fragment. All observers use the view
     * lifecycle and stop when the view is destroyed.
     */
    private void setupViewModels() {

        mTaskFilterBaseViewModel = ViewModelProviderHelper.
                GetViewModel(getActivity(), mViewModelFactory, TaskFilterProvider.GetViewModelClass(mType));

        mTaskFilterDataViewModel = ViewModelProviderHelper.
                GetViewModel(this, mViewModelFactory, TaskFilterDataViewModel.class);

        mDrawerStateViewModel = ViewModelProviderHelper.
                GetViewModel(getActivity(), mViewModelFactory, DrawerStateViewModel.class);
        mDrawerStateViewModel.getCurrentState().observe(getViewLifecycleOwner(), this::onDrawerStateChanged);
        mTaskFilterBaseViewModel.getAppliedFilters().observe(getViewLifecycleOwner(), this::onFiltersChanged);

        setViewModelsDataFlow(true);

        // Reset is enabled only when the value is false, meaning the data differs from the
        // default; a null value disables it.
        mTaskFilterDataViewModel.isReset().observe(getViewLifecycleOwner(), value -> {
            mResetButton.setEnabled(value != null && !value);
            mTaskFilterBaseViewModel.updateResetState(value);
        });

        // A null loading value counts as not loading.
        mTaskFilterDataViewModel.isLoading().observe(getViewLifecycleOwner(), value ->
                mTaskFilterBaseViewModel.setLoading(value != null && value));

        // The pair's first item is the category and its second is that category's new data.
        mTaskFilterBaseViewModel.getAddDataRequested().observe(getViewLifecycleOwner(), pair -> {
            if(pair != null)
                mTaskFilterDataViewModel.setData(pair.first, pair.second);
        });

        mTaskFilterBaseViewModel.getResetRequested().observe(getViewLifecycleOwner(), o -> mTaskFilterDataViewModel.reset());

        // Reloads for the type carried by the request, not for mType.
        mTaskFilterBaseViewModel.getForceReloadRequested().observe(getViewLifecycleOwner(), type -> {
            if (type != null)
                mTaskFilterDataViewModel.load(type, mTaskFilterBaseViewModel.getActiveCategories());
        });

        mTaskFilterBaseViewModel.getSaveRequested().observe(getViewLifecycleOwner(), o -> mTaskFilterDataViewModel.save(mType));

        mTaskFilterBaseViewModel.getDeleteOldFilterRequested().observe(getViewLifecycleOwner(), type -> mTaskFilterDataViewModel.deleteOldTaskFilters(type));

        mTaskFilterBaseViewModel.getDeleteAllFilterRequested().observe(getViewLifecycleOwner(), type -> mTaskFilterDataViewModel.deleteAllTaskFilters(type));
    }

    /**
     * For each enum category that is among the active ones, this adds or removes the data view
     * model's LiveData as a source of the base model's mediator, keyed by category. For example,
     * with categories A, B, C and active list [A, C], only A and C are linked. While linked, each
     * new value is copied into the base model through setData.
     */
    private void setViewModelsDataFlow(boolean apply) {

        ArrayList<TaskFilterCategory> activeCategories = mTaskFilterBaseViewModel.getActiveCategories();

        TaskFilterCategory[] categories = TaskFilterCategory.values();
        for (TaskFilterCategory category : categories) {

            if(!activeCategories.contains(category))
                continue;

            if(apply) {
                mTaskFilterBaseViewModel.getData().addSource(mTaskFilterDataViewModel.getData(category),
                        category,
                        taskFilterData -> mTaskFilterBaseViewModel.setData(category, taskFilterData));
            }
            else mTaskFilterBaseViewModel.getData().removeSource(mTaskFilterDataViewModel.getData(category), category);
        }
    }

    /**
     * When the fragment is not visible, the call returns before mDrawerState is updated.
     */
    private void onDrawerStateChanged(DrawerState state) {
        if (!isVisible())
            return;

        mDrawerState = state;

        switch (state) {
            case OPENED:
                break;
            case CLOSED:
                // Posting defers the work until after the current message. It then ends search
                // mode and pops back to the main categories, so the drawer reopens at the top
                // level.
                new Handler().post(() -> {
                    mTaskFilterBaseViewModel.requestSearch(false);
                    navigateToMainCategories();
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The base model lives with the activity, so the sources added in setupViewModels are
        // detached here. Otherwise it would keep callbacks that capture this fragment.
        setViewModelsDataFlow(false);

        try {mBus.unregister(this);} catch (Exception ignored) {}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_button:
                mTaskFilterDataViewModel.reset();
                break;

            case R.id.drawer_back:
                navigateBack();
                break;

        }
    }

    /**
     * Each navigateUp pops one level. From a destination two levels below mainCategories, the loop
     * runs twice.
     */
    private void navigateToMainCategories() {

        if(mNavController == null || mNavController.getCurrentDestination() == null)
            return;

        while (mNavController.getCurrentDestination().getId() != R.id.mainCategories)
            mNavController.navigateUp();
    }

    /**
     * Inside a sub-destination this goes up one level. At the main categories, or with no
     * controller, it closes the drawer instead.
     */
    private void navigateBack() {

        if(mNavController != null && mNavController.getCurrentDestination() != null &&
                mNavController.getCurrentDestination().getId() != R.id.mainCategories)
            mNavController.navigateUp();
        else mDrawerStateViewModel.closeDrawer();
    }

    private void onFiltersChanged(String filters) {
        // A null or empty string shows the "none" text.
        mAppliedFilters.setText(TextUtils.isEmpty(filters) ? mContext.getString(R.string.none) : filters);
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {

        if(destination.getId() == R.id.mainCategories) {
            mAppliedFiltersContainer.setVisibility(View.VISIBLE);
            mResetButton.setVisibility(View.VISIBLE);
        }
        else {
            mAppliedFiltersContainer.setVisibility(View.GONE);
            mResetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the fragment is visible and the drawer is open. Otherwise the event is left
     * unmarked for other handlers.
     */
    @Subscribe
    public void onBackPressedEvent(BackPressedEvent event) {

        if (!isVisible() || (mDrawerState != DrawerState.OPENED))
            return;

        navigateBack();

        event.setManaged(true);
    }
}
