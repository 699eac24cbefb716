/*
 * Connects a screen to its filter drawer. It fetches the drawer-state, task-filter and sort view
 * models for the given use case and merges their output into one search stream. A search request
 * from the filter model is forwarded with the sort model's JSON sorting criteria attached, and a
 * change of sort parameters triggers a new search. plug must be called with the hosting fragment
 * before the drawer setup methods, which need its fragment manager, and it swaps in the activity's
 * view model instances when they differ. Fragment transactions run as posted Handler tasks and are
 * skipped once unplug clears the manager.
 */
package com.taltevik.workorders.fragments.filters.usecase;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.taltevik.workorders.activities.drawer.DrawerLockMode;
import com.taltevik.workorders.activities.drawer.DrawerState;
import com.taltevik.workorders.activities.drawer.DrawerStateViewModel;
import com.taltevik.workorders.fragments.filters.sort.SortFilterFragment;
import com.taltevik.workorders.fragments.filters.sort.SortType;
import com.taltevik.workorders.fragments.filters.sort.viewmodels.SortFilterBaseViewModel;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterProvider;
import com.taltevik.workorders.fragments.filters.task.data.TaskSearchRequest;
import com.taltevik.workorders.fragments.filters.task.main.TaskFilterFragment;
import com.taltevik.workorders.fragments.filters.task.viewmodels.TaskFilterBaseViewModel;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;

import java.util.List;

public class TaskFilterUseCase {
    /**
     * Per instance, so the task list and the field plans each find their own drawer fragments.
     */
    private String SORT_FILTER_TAG;
    private String TASK_FILTER_TAG;
    private FilterUseCaseType mFilterUseCaseType;
    private DrawerStateViewModel mDrawerStateViewModel;
    private TaskFilterBaseViewModel mTaskFilterBaseViewModel;
    private SortFilterBaseViewModel mSortFilterBaseViewModel;
    /**
     * Merged search stream; plug replaces its sources when the view models change.
     */
    private MediatorLiveData<TaskSearchRequest> mSearchData;
    /**
     * Set by plug and set to null by unplug; the drawer methods do nothing while it is null.
     */
    private FragmentManager mFragmentManager;

    public TaskFilterUseCase(Activity activity, ViewModelFactory viewModelFactory, FilterUseCaseType filterUseCaseType) {
        mFilterUseCaseType = filterUseCaseType;

        mSearchData = new MediatorLiveData<>();

        mDrawerStateViewModel = ViewModelProviderHelper.GetViewModel(activity, viewModelFactory, DrawerStateViewModel.class);
        mTaskFilterBaseViewModel = ViewModelProviderHelper.GetViewModel(activity, viewModelFactory, TaskFilterProvider.GetViewModelClass(mFilterUseCaseType.getTaskFilterType()));
        mSortFilterBaseViewModel = ViewModelProviderHelper.GetViewModel(activity, viewModelFactory, mFilterUseCaseType.getSortType().getViewModelClass());

        // The sort model's criteria are read when a filter request arrives, not when it was
        // created; a null request passes through as null.
        mSearchData.addSource(mTaskFilterBaseViewModel.getSearchData(), value -> mSearchData.setValue(value == null ? null : value.addSortingCriteria(mSortFilterBaseViewModel.getJsonSortingCriteria())));
        // A sort change emits nothing by itself: it asks the filter model for a new search with
        // filtersReused true, and that result comes back through the source above.
        mSearchData.addSource(mSortFilterBaseViewModel.getSearchParams(), value -> requestSearch());

        SORT_FILTER_TAG = mFilterUseCaseType.getSortType().getPrefix() + "sort_filter_tag";
        TASK_FILTER_TAG = mFilterUseCaseType.getTaskFilterType().getPrefix() + "task_filter_tag";
    }

    public void plug(Fragment fragment, ViewModelFactory viewModelFactory) {
        FragmentActivity activity = fragment.getActivity();

        mFragmentManager = fragment.getFragmentManager();

        DrawerStateViewModel drawerStateViewModel = ViewModelProviderHelper.GetViewModel(activity, viewModelFactory, DrawerStateViewModel.class);
        // When the activity provides a different drawer-state model, the old lock mode and an open
        // drawer are carried over to it before it replaces the old one.
        if (drawerStateViewModel != mDrawerStateViewModel && mDrawerStateViewModel != null) {
            if (mDrawerStateViewModel.getDrawerLockMode().getValue() != null) {
                drawerStateViewModel.setDrawerLockMode(mDrawerStateViewModel.getDrawerLockMode().getValue());
            }
            if (mDrawerStateViewModel.getCurrentState().getValue() == DrawerState.OPENED) {
                drawerStateViewModel.openDrawer();
            }
            mDrawerStateViewModel = drawerStateViewModel;
        }

        TaskFilterBaseViewModel taskFilterBaseViewModel = ViewModelProviderHelper.GetViewModel(activity, viewModelFactory, TaskFilterProvider.GetViewModelClass(mFilterUseCaseType.getTaskFilterType()));
        SortFilterBaseViewModel sortFilterBaseViewModel = ViewModelProviderHelper.GetViewModel(activity, viewModelFactory, mFilterUseCaseType.getSortType().getViewModelClass());

        // Sources from the previous models are removed first so they stop feeding the stream, then
        // the new models are wired with the same two rules as in the constructor.
        if (taskFilterBaseViewModel != mTaskFilterBaseViewModel || sortFilterBaseViewModel != mSortFilterBaseViewModel) {
            if (mTaskFilterBaseViewModel != null) {
                mSearchData.removeSource(mTaskFilterBaseViewModel.getSearchData());
            }
            if (mSortFilterBaseViewModel != null) {
                mSearchData.removeSource(mSortFilterBaseViewModel.getSearchParams());
            }

            mTaskFilterBaseViewModel = taskFilterBaseViewModel;
            mSortFilterBaseViewModel = sortFilterBaseViewModel;

            mSearchData.addSource(mTaskFilterBaseViewModel.getSearchData(), value -> mSearchData.setValue(value == null ? null : value.addSortingCriteria(mSortFilterBaseViewModel.getJsonSortingCriteria())));
            mSearchData.addSource(mSortFilterBaseViewModel.getSearchParams(), value -> requestSearch());
        }
    }

    public void unplug() {
        if (mSearchData != null) {
            // Pushes null so observers see it as the latest value instead of the last request;
            // setValue requires the main thread.
            mSearchData.setValue(null);
        }
        mFragmentManager = null;
    }

    public boolean currentSelectionNeedsLocation() {
        return mSortFilterBaseViewModel.currentSelectionNeedsLocation();
    }

    public boolean hasDefaultSortOption() {
        return mSortFilterBaseViewModel.hasDefaultSortOption();
    }

    public void resetToDefaultSortOption() {
        mSortFilterBaseViewModel.resetToDefaultSortOption();
    }

    public void setupSortDrawer(SortType sortType) {
        // Does nothing when the drawer id is 0 or no fragment manager is plugged in; a fragment
        // already registered under the tag is reused, otherwise a new one is created for the given
        // sort type.
        if (mDrawerStateViewModel.getDrawerId() != 0 && mFragmentManager != null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(SORT_FILTER_TAG);
            setupFragment(fragment == null ? SortFilterFragment.New(sortType) : fragment, SORT_FILTER_TAG, mDrawerStateViewModel.getDrawerId());
        }
    }

    public void reset() {
        mTaskFilterBaseViewModel.reset();
    }

    public void forceReload() {
        mTaskFilterBaseViewModel.forceReload();
    }

    public void requestSearch() {
        mTaskFilterBaseViewModel.requestSearch(true);
    }

    public LiveData<TaskSearchRequest> getSearchData() {
        return mSearchData;
    }

    public LiveData<String> getAppliedFilters() {
        return mTaskFilterBaseViewModel.getAppliedFilters();
    }

    public void setSearchSuccessful() {
        mTaskFilterBaseViewModel.setSearchSuccessful();
    }

    public void purgeTaskFilters() {
        mTaskFilterBaseViewModel.purgeTaskFilters();
    }

    public LiveData<Boolean> isReset() {
        return mTaskFilterBaseViewModel.isReset();
    }

    public void setupTaskFilterDrawer(TaskFilter.Type taskListType) {
        // Same guards and reuse rule as setupSortDrawer, but with the task-filter tag and a
        // task-filter fragment.
        if (mDrawerStateViewModel.getDrawerId() != 0 && mFragmentManager != null) {
            Fragment fragment = mFragmentManager.findFragmentByTag(TASK_FILTER_TAG);
            setupFragment(fragment == null ? TaskFilterFragment.New(taskListType) : fragment, TASK_FILTER_TAG, mDrawerStateViewModel.getDrawerId());
        }
    }

    /**
     * On a later loop iteration, adds the fragment under the tag (replacing a different fragment
     * that already holds it), commits at once even after state is saved, then posts showFilter.
     */
    private void setupFragment(Fragment fragment, String tag, int containerId) {
        Handler handler = new Handler();
        // The manager is checked again inside the task because unplug may run between posting and
        // execution.
        handler.post(() -> {
            if (mFragmentManager != null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();

                Fragment existingFragment = mFragmentManager.findFragmentByTag(tag);
                if (existingFragment == null) {
                    ft.add(containerId, fragment, tag);
                } else if (existingFragment != fragment) {
                    ft.remove(existingFragment).add(containerId, fragment, tag);
                }

                // commitNowAllowingStateLoss executes synchronously, so showFilter's lookup by tag
                // finds the fragment that was just added.
                ft.commitNowAllowingStateLoss();

                showFilter(tag, containerId);
            }
        });
    }

    /**
     * Shows the tagged fragment and hides every other fragment in the same container, so the sort
     * and task panels share one container with only one visible; if the tag is not found, all
     * fragments in the container are hidden.
     */
    private void showFilter(String tag, int containerId) {
        Handler handler = new Handler();
        handler.post(() -> {
            if (mFragmentManager != null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();

                Fragment fragment = mFragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    ft.show(fragment);
                }

                List<Fragment> fragments = mFragmentManager.getFragments();
                for (Fragment f : fragments) {
                    if (f.getId() == containerId && f != fragment) {
                        ft.hide(f);
                    }
                }

                ft.commitNowAllowingStateLoss();
            }
        });
    }

    /**
     * Hides both panels of this use case and leaves every other fragment as it is.
     */
    public void hideAllFilters() {
        Handler handler = new Handler();
        handler.post(() -> {
            if (mFragmentManager != null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();

                Fragment fragment = mFragmentManager.findFragmentByTag(TASK_FILTER_TAG);
                if (fragment != null) {
                    ft.hide(fragment);
                }

                fragment = mFragmentManager.findFragmentByTag(SORT_FILTER_TAG);
                if (fragment != null) {
                    ft.hide(fragment);
                }

                ft.commitNowAllowingStateLoss();
            }
        });
    }

    public void closeDrawer() {
        mDrawerStateViewModel.closeDrawer();
    }

    public void openDrawer() {
        mDrawerStateViewModel.openDrawer();
    }

    public void setDrawerLockMode(DrawerLockMode lockMode) {
        mDrawerStateViewModel.setDrawerLockMode(lockMode);
    }
}
