/*
 * Base for list pickers: it keeps items, selected ids and the search query in a view model and
 * rebuilds the visible list whenever any of them changes. Each refresh wraps every item in an
 * ItemInfo that decides if it is current and visible, then passes only visible entries to
 * onPostProcess for the subclass's adapter. A stopped flag gates those updates: delivering a
 * result sets it, and onActivityCreated or becoming visible clears it. Subclasses supply the
 * adapter, the current-item test, search text and the view model class.
 */
package com.taltevik.workorders.activities.picker.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.picker.model.PickerViewModel;
import com.taltevik.workorders.dagger.components.FragmentComponent;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class IPicker<T extends Base & Parcelable>
{
    /**
     * Its lifecycle owner is null, so the constructor skips setup and getViewModel returns null
     * for this instance.
     */
    public static final IPicker EMPTY = new IPicker(null, null) {

        @Override
        public RecyclerView.Adapter getAdapter() {
            return null;
        }

        @Override
        public Class getViewModelClass() {
            return PickerViewModel.class;
        }

        @Override
        public boolean isCurrent(Base item) {
            return false;
        }

        @Override
        public void onPostProcess(List itemInfos) {
            // DO NOTHING
        }

        @Override
        public boolean shouldExclude(Base item) {
            return false;
        }

        @Override
        public Searchable getSearchableDescription() {
            return null;
        }
    };

    public interface Listener
    {
        void onSelectionResult(Bundle bundle);
        void onCancel();
    }

    public boolean isSearchable()
    {
        return true;
    }

    public PickerViewModel<T> getViewModel()
    {
        return mViewModel;
    }

    protected List<String> getExcludedIds()
    {
        return mViewModel.getExcludedIds();
    }

    public boolean shouldExclude(T item)
    {
        return getExcludedIds().contains(item.getId());
    }

    public final class ItemInfo
    {
        public T item;
        public boolean visible;
        public boolean current;

        private ItemInfo(T item)
        {
            this.item = item;
            // Current is computed first because it overrides exclusion.
            current = isCurrent(item);
            // A current item stays visible even if excluded, but it must still match the search;
            // e.g. an excluded current item with text "Cab" and query "ab" is shown.
            visible = (current || !shouldExclude(item)) && matches(item);
        }
    }

    public abstract boolean isCurrent(T item);

    public interface Searchable<S>
    {
        String getSearchableText(S parent);
    }
    public abstract Searchable<T> getSearchableDescription();

    /**
     * Package-private, so only pickers in this package can extend it; with a null owner, or a
     * fragment without an activity, the view model and component stay null.
     */
    IPicker(LifecycleOwner lifecycleOwner, ViewModelFactory viewModelFactory)
    {
        if(lifecycleOwner != null) {
            // The owner must be a Fragment hosted by a BaseActivity, or these casts throw.
            Fragment fragment = (Fragment) lifecycleOwner;
            BaseActivity activity = (BaseActivity) fragment.getActivity();
            if (activity == null) {
                return;
            }
            mFragmentComponent = activity.getActivityComponent().fragmentComponent().fragmentModule(new FragmentModule(fragment)).build();
            mViewModel = ViewModelProviderHelper.GetViewModel(lifecycleOwner, viewModelFactory, getViewModelClass());
            // Each of the three sources triggers a full refresh, so item, selection and query
            // changes all rebuild the visible list.
            mViewModel.getItems().observe(lifecycleOwner, pickerItems -> {
                refresh();
            });
            mViewModel.getCurrentIds().observe(lifecycleOwner, pickerItems -> {
                refresh();
            });
            mViewModel.getCurrentSearchQuery().observe(lifecycleOwner, pickerItems -> {
                refresh();
            });
        }
    }

    public final void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * Delivers at most one result until the stopped flag is cleared; the follow-up refresh builds
     * the list but skips onPostProcess because the flag is now set.
     */
    final void setResultBundle(Bundle resultBundle)
    {
        if (!mIsStopped) {
            if (mListener != null) {
                mListener.onSelectionResult(resultBundle);
            }
            mIsStopped = true;
            refresh();
        }
    }

    public final void cancel()
    {
        if (mListener != null)
        {
            mListener.onCancel();
        }
    }

    public void setData(List<T> data)
    {
        mViewModel.setItems(data);
        // The item observer also refreshes, so a change may rebuild the list twice.
        refresh();
    }

    protected void refresh()
    {
        List<ItemInfo> infoList = new ArrayList<>();
        // Items are checked in order, so visible entries keep the view model's order.
        for (T item : mViewModel.getItemsList())
        {
            ItemInfo info = new ItemInfo(item);
            if (info.visible)
            {
                infoList.add(info);
            }
        }

        // While stopped, the list is built but not published to the subclass.
        if (!mIsStopped) {
            onPostProcess(infoList);
        }
    }

    /**
     * Receives the list of visible items after filtering.
     */
    public abstract void onPostProcess(List<ItemInfo> itemInfos);
    public abstract RecyclerView.Adapter getAdapter();

    public void onRecyclerViewAttached(RecyclerView recyclerView)
    {

    }

    public final void attach(RecyclerView recyclerView)
    {
        // getAdapter must return the adapter that onPostProcess updates.
        recyclerView.setAdapter(getAdapter());
        onRecyclerViewAttached(recyclerView);
    }

    public final void setFilter(String filter)
    {
        // Only stores the query; filtering happens in the refresh its observer triggers.
        mViewModel.setCurrentSearchQuery(filter);
    }

    public boolean isSearching()
    {
        return !TextUtils.isEmpty(mViewModel.getCurrentSearchQueryValue());
    }

    public String getCurrentSearchQuery()
    {
        return mViewModel.getCurrentSearchQueryValue();
    }

    private boolean matches(T item)
    {
        // Case-insensitive substring match; an empty query matches all items, while a null
        // description or null text hides the item whenever a query is set.
        return TextUtils.isEmpty(getCurrentSearchQuery()) || (getSearchableDescription() != null && getSearchableDescription().getSearchableText(item) != null && getSearchableDescription().getSearchableText(item).toLowerCase().contains(getCurrentSearchQuery().toLowerCase()));
    }

    public void onAttached(Context context)
    {
        mViewModel.loadData();
    }

    protected abstract Class<? extends PickerViewModel<T>> getViewModelClass();

    public void onActivityCreated(Activity activity)
    {
        mIsStopped = false;
    }

    /**
     * Hidden means stopped; becoming visible publishes a fresh list at once.
     */
    public void setUserVisibleHint(boolean visible)
    {
        mIsStopped = !visible;

        if (visible)
        {
            refresh();
        }
    }

    public void onDetached(Context context)
    {

    }

    public View createCustomHeader(Context context, ViewGroup parent)
    {
        return null;
    }

    public View createCustomFooter(Context context, ViewGroup parent)
    {
        return null;
    }

    protected FragmentComponent mFragmentComponent;
    private boolean mIsStopped;
    private Listener mListener;
    private PickerViewModel<T> mViewModel;
}
