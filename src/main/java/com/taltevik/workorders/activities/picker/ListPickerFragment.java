/*
 * Hosts a list picker screen: the fragment inflates a layout with a list and header and footer
 * slots, and hands the list, lifecycle calls, search text and selection queries to an injected
 * IPicker. The picker is injected during attach, before the view exists, because later lifecycle
 * methods and the options menu all dereference it. Search input flows from the toolbar SearchView
 * into the picker's filter. Selection changes come back through the picker's view model LiveData.
 * Results come in through the listener methods and are forwarded to the host activity when it
 * implements IPicker.Listener.
 */
package com.taltevik.workorders.activities.picker;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.adapters.IPicker;
import com.taltevik.workorders.activities.picker.adapters.MultiChoicePicker;
import com.taltevik.workorders.activities.picker.adapters.SingleChoicePicker;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.networking.model.Base;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the search box listener and as a picker listener that relays results and cancels to the
 * host activity.
 */
public class ListPickerFragment extends Fragment implements
        SearchView.OnQueryTextListener,
        IPicker.Listener
{
    /**
     * Set by the members injector during onAttach; every lifecycle method after attach relies on
     * it being non-null.
     */
    @Inject IPicker mPicker;

    /**
     * The arguments bundle is also passed to the picker component in onAttach, so it must carry
     * whatever that component needs to build the picker.
     */
    public static Fragment New(Bundle args)
    {
        final ListPickerFragment fragment = new ListPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void inject(FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    /**
     * The framework runs both onAttach overloads; the complementary SDK checks here and in
     * onAttach(Activity) make exactly one of them inject and notify the picker on any platform
     * version.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Inject dependencies
            inject(((GranularApplication)getActivity().getApplication()).getPickerComponent(this, getArguments()));

            // Must come after injection; for the base picker this starts the view model's data
            // load.
            mPicker.onAttached(context);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            // Inject dependencies
            inject(((GranularApplication)activity.getApplication()).getPickerComponent(this, getArguments()));

            mPicker.onAttached(activity);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // If the host does not implement the listener, mActivityListener stays null and results
        // and cancels are dropped.
        if (getActivity() instanceof IPicker.Listener)
        {
            mActivityListener = (IPicker.Listener)getActivity();
        }

        // Resets the picker's stopped flag so its refreshes are shown again.
        mPicker.onActivityCreated(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The picker treats not visible as stopped and refreshes when it becomes visible again.
        mPicker.setUserVisibleHint(isVisibleToUser);
    }

    @Override public void onDetach()
    {
        super.onDetach();
        mPicker.onDetached(getActivity());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_picker, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is set here by the picker, and the picker may then configure the list
        // further in onRecyclerViewAttached.
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        mPicker.attach(recyclerView);

        // Observers are tied to the view lifecycle, so they are removed when the view is destroyed
        // and added again when it is recreated.
        registerForSelectionChanges();

        setupHeader(view);
        setupFooter(view);

        // When a finger lifts, this hides the keyboard and clears focus from any focused child,
        // such as an edit field inside a row; returning false leaves scrolling and clicks working.
        recyclerView.setOnTouchListener((v, event) -> {
            if(event.getAction()==MotionEvent.ACTION_UP) {
                View focusedView = recyclerView.findFocus();
                if(focusedView != null){
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                    focusedView.clearFocus();
                }
            }
            return false;
        });
    }

    /**
     * Feeds onSelectionChanged from two LiveData sources: a change to the chosen ids and a change
     * to the item list.
     */
    private <T extends Base & Parcelable> void registerForSelectionChanges()
    {
        mPicker.getViewModel().getCurrentIds().observe(getViewLifecycleOwner(), ids -> {
            List<T> items = getCurrentItems();
            // The callback only fires once every id has an item, e.g. 3 ids but only 2 items
            // yields no call; in single-choice mode getCurrentItems is empty, so a change of one
            // id never passes.
            if ((ids != null) && (items != null) && (items.size() == ((List) ids).size()))
            {
                onSelectionChanged(items);
            }
        });

        mPicker.getViewModel().getItems().observe(getViewLifecycleOwner(), picker ->
        {
            // Fires on every item list change, even in single-choice mode, where the list passed
            // is empty.
            onSelectionChanged(getCurrentItems());
        });
    }

    protected void setupHeader(View view)
    {
        LinearLayout headerContainer = view.findViewById(R.id.header_container);

        View header = mPicker.createCustomHeader(view.getContext(), headerContainer);
        // A picker that returns null keeps the header slot empty; setupFooter follows the same
        // rule.
        if (header != null)
        {
            headerContainer.addView(header);
        }
    }

    protected void setupFooter(View view)
    {
        LinearLayout footerContainer = view.findViewById(R.id.footer_container);

        View footer = mPicker.createCustomFooter(view.getContext(), footerContainer);
        if (footer != null)
        {
            footerContainer.addView(footer);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Required so onCreateOptionsMenu is called to add the search action.
        setHasOptionsMenu(true);
    }

    @Override public void onResume()
    {
        super.onResume();

        // Only set when the picker is searchable and the menu has the search item.
        if (mSearchMenuItem != null)
        {
            SearchView actionView = (SearchView)mSearchMenuItem.getActionView();
            // Clearing focus keeps the keyboard from opening when the screen resumes.
            actionView.clearFocus();
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (mPicker.isSearchable())
        {
            inflater.inflate(R.menu.picker_menu, menu);
            mSearchMenuItem = menu.findItem(R.id.action_search);
            if (mSearchMenuItem != null)
            {
                mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
                {
                    @Override public boolean onMenuItemActionExpand(android.view.MenuItem item)
                    {
                        return true;
                    }

                    @Override public boolean onMenuItemActionCollapse(android.view.MenuItem item)
                    {
                        // Collapsing the search view leaves the picker via back press; it returns
                        // false so the view stays expanded.
                        FragmentActivity activity = getActivity();
                        if (activity == null)
                            return false;
                        activity.onBackPressed();
                        return false;
                    }
                });

                SearchView actionView = (SearchView)mSearchMenuItem.getActionView();
                actionView.setQueryHint(getString(R.string.search));

                // Lets the search field take the full toolbar width.
                actionView.setMaxWidth(Integer.MAX_VALUE);
                actionView.setOnQueryTextListener(this);

                // The query is read from the view model before the view is expanded, so a stored
                // filter survives recreation.
                String storedSearchString = mPicker.getCurrentSearchQuery();
                mSearchMenuItem.expandActionView();
                // Passing false sets the text without submitting, but onQueryTextChange still
                // pushes it back to the picker as the filter.
                actionView.setQuery(storedSearchString, false);
                actionView.clearFocus();
            }
        }
    }

    @Override public boolean onQueryTextSubmit(String query)
    {
        // Submit and each keystroke both set the same filter; the picker refreshes through its
        // search query observer.
        mPicker.setFilter(query);
        return true;
    }

    @Override public boolean onQueryTextChange(String newText)
    {
        mPicker.setFilter(newText);
        return true;
    }

    //region Listener impl
    @Override public void onSelectionResult(Bundle results)
    {
        if (mSearchMenuItem != null)
        {
            // Keeps the search view expanded as the result is passed on.
            mSearchMenuItem.expandActionView();
        }

        if (mActivityListener != null)
        {
            mActivityListener.onSelectionResult(results);
        }
    }

    @Override public void onCancel()
    {
        if (mActivityListener != null)
        {
            mActivityListener.onCancel();
        }
    }
    //endregion

    public void setCurrentId(String id)
    {
        // Does nothing for multi-choice pickers; setCurrentItems is the matching call for them.
        if (mPicker instanceof SingleChoicePicker)
        {
            ((SingleChoicePicker)mPicker).setCurrentId(id);
        }
    }

    public void setCurrentItem(Base item)
    {
        // The item must be non-null.
        setCurrentId(item.getId());
    }

    public <T extends Base & Parcelable> void setCurrentItems(List<T> items)
    {
        // Does nothing for single-choice pickers.
        if (mPicker instanceof MultiChoicePicker)
        {
            ((MultiChoicePicker<T>)mPicker).setCurrentItems(items);
        }
    }

    /**
     * No-op hook called by the observers in registerForSelectionChanges.
     */
    protected <T extends Base & Parcelable> void onSelectionChanged(List<T> selectedItems)
    {
        // You can override this in a sub-class to listen for selection changes in multi-select mode
    }

    public <T extends Base & Parcelable> List<T> getCurrentItems()
    {
        if (mPicker instanceof MultiChoicePicker)
        {
            return ((MultiChoicePicker<T>)mPicker).getCurrentItems();
        }
        // Single-choice pickers always get a new empty list.
        return new ArrayList<>();
    }

    /**
     * Null unless the host activity implements IPicker.Listener.
     */
    private IPicker.Listener mActivityListener;
    /**
     * Null until the menu is created with a search item.
     */
    private MenuItem mSearchMenuItem;
}
